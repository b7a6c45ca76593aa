/*
 * Detaches each given overlay's layer and drops its entry from the fragment's mapOverlayKmlMap.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.MapOverlay

class RemoveMapOverlays(
    private val mapOverlays: Set<MapOverlay>,
    private val mapFragment: MapFragment
) {
    suspend operator fun invoke() {
        mapOverlays.forEach {
            // Missing entries are skipped; lookup must precede removal.
            mapFragment.mapOverlayKmlMap[it]?.removeLayerFromMap()
            mapFragment.mapOverlayKmlMap.remove(it)
        }
    }
}
