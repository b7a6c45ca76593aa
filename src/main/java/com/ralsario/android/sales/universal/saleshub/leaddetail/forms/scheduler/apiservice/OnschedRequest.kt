package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

/**
 * Body of the availability requests (self and others); keys follow the property names.
 * timeOffset is the device's UTC offset in minutes.
 */
data class OnschedRequest(
    val leadID: String?,
    val dateAsText: String,
    val timeOffset: Int
)
