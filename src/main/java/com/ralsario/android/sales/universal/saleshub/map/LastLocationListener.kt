/*
 * Passes a found location to the action; on failure it falls back to a current-location request
 * through the fragment, carrying the same action and defaultOnFail flag.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.location.Location
import com.ralsario.android.sales.universal.LocationManager

internal class LastLocationListener(
        private val action: (Location) -> Unit,
        private val fragment: MapFragment,
        private val defaultOnFail: Boolean
) : LocationManager.OnLocationUpdatedListener {

    override fun currentLocationFound(currentLocation: Location) {
        action.invoke(currentLocation)
    }

    override fun failedToGetLocation() {
        fragment.getCurrentLocation(defaultOnFail, action)
    }
}
