/*
 * Passes the whole user-location set as one message to the map fragment's userLocationActor via
 * send.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.UserLocation

class SendUserLocations(
    private val mapFragment: MapFragment,
    private val userLocations: Set<UserLocation>
) {
    suspend operator fun invoke() = mapFragment.userLocationActor.send(userLocations)
}
