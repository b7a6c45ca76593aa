/*
 * Passes a found location to the action; on failure, defaultOnFail picks between the fragment's
 * default location and a short toast that the current location is unavailable.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.location.Location
import android.widget.Toast
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R

internal class CurrentLocationListener(
        private val action: (Location) -> Unit,
        private val defaultOnFail: Boolean,
        private val fragment: MapFragment
) : LocationManager.OnLocationUpdatedListener {

    override fun currentLocationFound(currentLocation: Location) {
        action.invoke(currentLocation)
    }

    override fun failedToGetLocation() {
        if (defaultOnFail) {
            fragment.moveToDefaultLocation()
        } else {
            // Fragment.context is null once the fragment is detached, and then nothing is shown.
            val ctx = fragment.context
            if (ctx != null) {
                Toast.makeText(ctx, R.string.current_location_unavailable, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
