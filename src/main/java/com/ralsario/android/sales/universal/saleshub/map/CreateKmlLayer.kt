/*
 * Builds a KmlLayer from an overlay's file, drawing onto the fragment's map through its shared
 * managers and reusing the overlay's image cache from the view model.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.content.Context
import com.google.maps.android.data.kml.KmlLayer
import com.ralsario.android.sales.universal.model.MapOverlay
import java.io.FileInputStream

internal class CreateKmlLayer(
        private val fragment: MapFragment,
        private val overlay: MapOverlay,
        private val context: Context
) {
    /**
     * FileInputStream throws FileNotFoundException here if the overlay's file cannot be opened.
     */
    suspend operator fun invoke() = KmlLayer(
            fragment.googleMap,
            FileInputStream(overlay.filePath()),
            context,
            fragment.markerManager,
            fragment.polygonManager,
            fragment.polylineManager,
            fragment.groundOverlayManager,
            fragment.viewModel.mapOverlayModule.imageCache(overlay)
    )
}
