/*
 * Request body with one field, serialized by Gson under the JSON key leadAppointmentId.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

import com.google.gson.annotations.SerializedName

data class CancelAppointmentRequest(
    @SerializedName("leadAppointmentId")
    val leadAppointmentId: String
)
