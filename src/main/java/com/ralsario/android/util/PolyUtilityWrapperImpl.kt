/*
 * Implements the wrapper by passing every argument unchanged to the static PolyUtil methods of the
 * Google Maps Android utility library, adding no logic of its own.
 */
package com.ralsario.android.util

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil

class PolyUtilityWrapperImpl : PolyUtilityWrapper {

    override fun containsLocation(
        latitude: Double,
        longitude: Double,
        coordinates: List<LatLng>,
        geodesic: Boolean
    ): Boolean {
        return PolyUtil.containsLocation(
            latitude,
            longitude,
            coordinates,
            geodesic
        )
    }

    override fun containsLocation(
        position: LatLng,
        coordinates: List<LatLng>,
        geodesic: Boolean
    ): Boolean {
        return PolyUtil.containsLocation(
            position,
            coordinates,
            geodesic
        )
    }

    /**
     * Returns the points that PolyUtil decodes from an encoded polyline string, exposed as an
     * Iterable.
     */
    override fun decode(polylineOverview: String): Iterable<LatLng> {
        return PolyUtil.decode(polylineOverview)
    }
}
