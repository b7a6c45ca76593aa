/*
 * Receives a geocoding result on the given Handler's thread. A result code of 0 with a decodable
 * address posts that address's coordinates to the event bus as a map-search event. Any other
 * outcome shows a long toast saying the search query is not available.
 */
package com.ralsario.android.sales.universal.nav

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.util.GeocoderService

class GeocoderResultReceiver(handler: Handler) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        val address = GeocoderService.geocodeResult(resultData)
        // Both conditions are required, so a zero code with no readable address still shows the
        // toast.
        if (resultCode == 0 && address != null) {
            val pos = LatLng(address.latitude, address.longitude)
            EventBus.instance.post(Events.OnMapSearchLatLngFound(pos))
        } else {
            Toast.makeText(
                Application.instance.applicationContext,
                R.string.search_query_not_available,
                Toast.LENGTH_LONG
            ).show()
        }
    }

}
