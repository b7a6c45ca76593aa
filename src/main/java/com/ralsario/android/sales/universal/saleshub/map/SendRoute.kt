/*
 * Suspends while handing one route to the map fragment's routeActor through its send call.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.Route

class SendRoute(
    private val mapFragment: MapFragment,
    private val route: Route
) {
    suspend operator fun invoke() = mapFragment.routeActor.send(route)
}
