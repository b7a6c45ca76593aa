package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

/**
 * Payload of a created or rescheduled appointment: its server id and the lead's owner after booking.
 */
data class Data(
    val leadAppointmentID: String,
    val leadOwnerID: String?
)
