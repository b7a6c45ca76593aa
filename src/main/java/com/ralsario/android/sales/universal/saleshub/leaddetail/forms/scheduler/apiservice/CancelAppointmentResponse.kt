/*
 * Response that Gson fills from the JSON keys code and message.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

import com.google.gson.annotations.SerializedName

data class CancelAppointmentResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String
)
