package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import com.ralsario.android.sales.universal.sync.IdTracker
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService

/**
 * Tracks some state for which form data is yet to be sent to the backend.
 */
class LeadFormSubmissionState {
    val syncUntilSent =
        IdTracker("com.ralsario.LeadFormSubmissionState", "syncUntilSentIds")

    /**
     * Every assignment of a tracked id requests a sync, even when the value is unchanged.
     */
    var currentlyVisibleFormDataId: String? = null
        set(value) {
            field = value

            // Request a sync while the visible form data is still waiting to be sent.
            if (value in syncUntilSent.ids) {
                LeadSyncService.requestSync(true)
            }
        }

    /**
     * False when no form data is visible.
     */
    val isSentFormVisible: Boolean
        get() = currentlyVisibleFormDataId?.let { syncUntilSent.ids.contains(it) } ?: false
}
