/*
 * Geocode callback for lead sync that ignores success and, on failure, only logs a warning with
 * the reason code under the LeadUpdater tag.
 */
package com.ralsario.android.sales.universal.sync.leads

import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.util.Log

class ForwardGeocodeListener internal constructor() : LeadAddress.GeocodeListener {

    override fun onGeocodeSuccess(leadAddress: LeadAddress) = Unit

    override fun onGeocodeFail(leadAddress: LeadAddress, reason: Int) {
        Log.w(
            "LeadUpdater",
            "lead failed to geocode in LeadSync reason=$reason"
        )
    }
}
