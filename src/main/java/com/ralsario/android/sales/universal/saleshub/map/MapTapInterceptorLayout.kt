/*
 * Sits over the map and routes gestures to MapFragment: taps are intercepted only while a lead
 * status is selected, single taps become map clicks once googleMap exists, scrolls go to the
 * fragment's listener, and resizes may recluster.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.content.Context
import android.graphics.Point
import android.view.MotionEvent

import com.ralsario.android.widget.TapInterceptorLayout

class MapTapInterceptorLayout(
    private val mapFragment: MapFragment,
    context: Context
) : TapInterceptorLayout(context) {
    override fun shouldInterceptTaps(): Boolean {
        return mapFragment.viewModel.leadModule.selectedLeadStatus != null
    }

    override fun onSingleTap(ev: MotionEvent) {
        val map = mapFragment.googleMap ?: return
        // Screen floats are truncated to whole pixels, such as 12.8 becoming 12, before projection
        // to map coordinates.
        mapFragment.onMapClick(
            map.projection.fromScreenLocation(Point(ev.x.toInt(), ev.y.toInt()))
        )
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) {
        mapFragment.listener?.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Reclusters only when updateViewSize reports true.
        if (mapFragment.viewModel.clusteringAlgorithm.updateViewSize(w, h)) {
            mapFragment.reclusterMap()
        }
    }
}
