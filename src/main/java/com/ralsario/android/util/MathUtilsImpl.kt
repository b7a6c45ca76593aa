/*
 * Implements the geometry contract with plain math on LatLng values. findCentroid and
 * findBoundingBox scan a coordinate list for its extremes, and findDistance applies the haversine
 * formula to the corners of a bounds. The zoom helpers map between a map zoom level and a distance
 * in miles through metersPerMile, which distanceToRadius also uses. Apart from that constant, the
 * class holds no state.
 */
package com.ralsario.android.util

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class MathUtilsImpl : MathUtils {

    private val metersPerMile = 1609.34

    /**
     * Returns the midpoint of the latitude and longitude ranges, not the mean of the points; an
     * empty list throws because the first element is read.
     */
    override fun findCentroid(coordinates: MutableList<LatLng>): LatLng {
        var minLng: Double = coordinates[0].longitude
        var maxLng: Double = coordinates[0].longitude
        var minLat: Double = coordinates[0].latitude
        var maxLat: Double = coordinates[0].latitude
        for (c in coordinates) {
            // Both min and max start at the first point, so a value below the minimum can never
            // also exceed the maximum, and the else-if loses nothing.
            if (minLng > c.longitude) {
                minLng = c.longitude
            } else if (maxLng < c.longitude) {
                maxLng = c.longitude
            }
            if (minLat > c.latitude) {
                minLat = c.latitude
            } else if (maxLat < c.latitude) {
                maxLat = c.latitude
            }
        }
        val centerLat: Double = minLat + (maxLat - minLat) * 0.5
        val centerLng: Double = minLng + (maxLng - minLng) * 0.5

        return LatLng(centerLat, centerLng)
    }

    override fun findBoundingBox(list: MutableList<LatLng>): LatLngBounds {
        // The seeds start at the opposite ends of the valid ranges, so the first point sets both
        // min and max. With an empty list, the min/max calls below swap the seeds into southwest
        // (-90, -180) and northeast (90, 180).
        var maxLat = -90.0
        var minLat = 90.0
        var maxLong = -180.0
        var minLong = 180.0

        for (location in list) {
            val lat = location.latitude
            val long = location.longitude
            if (lat < minLat) {
                minLat = lat
            }
            if (lat > maxLat) {
                maxLat = lat
            }
            if (long < minLong) {
                minLong = long
            }
            if (long > maxLong) {
                maxLong = long
            }
        }

        val northEast = LatLng(max(minLat, maxLat), max(minLong, maxLong))
        val southWest = LatLng(min(minLat, maxLat), min(minLong, maxLong))

        return LatLngBounds(southWest, northEast)
    }

    override fun findDistance(boundingBox: LatLngBounds): Float {
        val lat1 = boundingBox.northeast.latitude
        val lat2 = boundingBox.southwest.latitude
        val lon1 = boundingBox.northeast.longitude
        val lon2 = boundingBox.southwest.longitude
        val radius = 6371 // Radius of the earth in km
        // Haversine great-circle distance in km between the two corners; corners 1 degree of
        // latitude apart on one meridian give about 111.2 km.
        val dLat = deg2rad(lat2 - lat1) // deg2rad below
        val dLon = deg2rad(lon2 - lon1)
        val a =
            sin(dLat / 2) * sin(dLat / 2) +
            cos(deg2rad(lat1)) * cos(deg2rad(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return (radius * c).toFloat() // Distance in km
    }

    @Suppress("MagicNumber")
    override fun zoomToDistance(zoom: Double): Double {
        // e^(x·ln 2) is 2^x, so the span is 250 m at zoom 16 and doubles for each level below it;
        // the result is rounded up to whole miles. For example, zoom 14 gives 1000 m, which is
        // 0.62 mi, which becomes 1.
        return ceil(250 * Math.E.pow((16 - zoom) * ln(2.0)) / metersPerMile)
    }

    @Suppress("MagicNumber")
    override fun distanceToZoom(distance: Double): Double {
        // Inverse of zoomToDistance without the rounding: 1 mile is 1609.34 / 250 = 6.437, and
        // log2 of that is 2.686, giving zoom 13.31. A distance of 0 gives positive infinity.
        return 16 - ln((distance * metersPerMile) / 250) / ln(2.0)
    }

    /**
     * Treats the value as miles and returns meters, so 2 becomes 3218.68.
     */
    override fun distanceToRadius(distance: Double): Double {
        return distance * metersPerMile
    }

    private fun deg2rad(deg: Double): Double {
        return deg * (Math.PI / 180)
    }

    override fun kmToMiles(value: Double): Double {
        // 0.6214 miles per kilometer; milesToKm divides by the same factor, so the two functions
        // are inverses of each other.
        @Suppress("MagicNumber")
        return value * 0.6214
    }

    override fun milesToKm(value: Double): Double {
        @Suppress("MagicNumber")
        return value / 0.6214
    }
}
