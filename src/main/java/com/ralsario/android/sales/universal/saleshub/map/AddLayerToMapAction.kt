/*
 * Adds the wrapped KML layer's contents to its map when invoked.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.google.maps.android.data.kml.KmlLayer

internal class AddLayerToMapAction(private val kml: KmlLayer) {
    suspend operator fun invoke() {
        kml.addLayerToMap()
    }
}
