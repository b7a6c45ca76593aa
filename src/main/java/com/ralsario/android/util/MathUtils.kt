/*
 * Contract for map geometry helpers: the center and bounds of a coordinate list, the great-circle
 * span of bounds, and conversions between zoom and miles, miles and meters, and miles and
 * kilometers.
 */
package com.ralsario.android.util

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

interface MathUtils {
    fun findCentroid(coordinates: MutableList<LatLng>): LatLng
    fun findBoundingBox(list: MutableList<LatLng>): LatLngBounds
    fun findDistance(boundingBox: LatLngBounds): Float
    fun zoomToDistance(zoom: Double): Double
    fun distanceToZoom(distance: Double): Double
    fun distanceToRadius(distance: Double): Double
    fun milesToKm(value: Double): Double
    fun kmToMiles(value: Double): Double
}
