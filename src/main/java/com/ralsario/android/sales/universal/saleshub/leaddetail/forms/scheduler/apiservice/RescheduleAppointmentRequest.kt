package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

/**
 * Moves an existing lead appointment to a new time; keys follow the property names.
 */
data class RescheduleAppointmentRequest(
    val leadAppointmentDtTm: String,
    val leadAppointmentID: String?,
    val leadPublicID: String?,
    val forSelf: Boolean
)
