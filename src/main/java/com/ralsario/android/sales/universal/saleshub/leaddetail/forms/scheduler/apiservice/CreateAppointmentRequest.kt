/*
 * Appointment request fields; self defaults to false when callers omit it.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

data class CreateAppointmentRequest(
    val dateTime: String,
    val leadId: String,
    val timeZoneName: String,
    val self: Boolean = false
)
