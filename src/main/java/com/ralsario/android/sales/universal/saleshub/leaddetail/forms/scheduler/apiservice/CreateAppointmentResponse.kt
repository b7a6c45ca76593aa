/*
 * Holds an Int code, a message string and a Data value.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

data class CreateAppointmentResponse(
    val code: Int,
    val data: Data,
    val message: String
)
