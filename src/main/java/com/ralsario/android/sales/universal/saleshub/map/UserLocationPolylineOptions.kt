/*
 * Builds polyline options from the wrapped user-location set by delegating to
 * PolylineTools.generatePolylineOptions on each call; nothing is cached.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.saleshub.map.locationmanagement.PolylineTools

class UserLocationPolylineOptions(private val userLocations: Set<UserLocation>) {
    suspend operator fun invoke() =
        PolylineTools.generatePolylineOptions(
            userLocations
        )
}
