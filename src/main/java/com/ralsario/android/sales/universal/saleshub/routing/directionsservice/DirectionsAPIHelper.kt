/*
 * Contract for asking a routing service for directions between an origin and a destination, with
 * optional waypoints and avoidance flags, reporting a parsed JSON response or an error message
 * through callbacks.
 */
package com.ralsario.android.sales.universal.saleshub.routing.directionsservice

import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject

interface DirectionsAPIHelper {

    fun requestDirections(
        destinationPosition: LatLng?,
        destinationAddress: String?,
        originPosition: LatLng?,
        originAddress: String?,
        fastestRoute: Boolean,
        avoidFerries: Boolean,
        avoidHighway: Boolean,
        avoidTolls: Boolean,
        onSuccess: (JSONObject) -> Unit,
        onError: (String) -> Unit,
        wayPoints: List<LatLng>
    )
}
