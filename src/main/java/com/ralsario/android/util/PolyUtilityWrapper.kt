/*
 * Declares the polygon and polyline geometry operations the app needs, so callers can be given an
 * implementation instead of calling a static utility directly.
 */
package com.ralsario.android.util

import com.google.android.gms.maps.model.LatLng

interface PolyUtilityWrapper {

    fun containsLocation(
        latitude: Double,
        longitude: Double,
        coordinates: List<LatLng>,
        geodesic: Boolean
    ): Boolean

    fun containsLocation(
        position: LatLng,
        coordinates: List<LatLng>,
        geodesic: Boolean
    ): Boolean

    fun decode(
        polylineOverview: String
    ): Iterable<LatLng>
}
