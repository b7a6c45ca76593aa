package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import android.graphics.Color
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.services.datalayer.RemoteSignValidated
import com.ralsario.android.util.Log

/**
 * A mismatched ID is only logged. The record is still built and linked to the given formData.
 */
fun RemoteSignValidated.toFormStatusRecord(formData: FormData): FormStatusRecord {
    if (leadFormDataId != formData.formDataId) {
        Log.exception(IllegalStateException("Form data IDs don't match! $leadFormDataId != ${formData.formDataId}"))
    }

    val statusRecord = FormStatusRecord()

    statusRecord.formStatusRecordId = formStatusRecordId
    statusRecord.formData = formData
    statusRecord.identifier = identifier
    statusRecord.visibleCreated = visibleCreated

    // An empty or invalid custom color is logged and stored as null instead of crashing.
    statusRecord.customColor = try {
        // The stored color has no leading '#', so one is added. For example, "ff0000" becomes
        // "#ff0000", which parses to opaque red as an ARGB int.
        Color.parseColor("#$customColor")
    } catch (e: Exception) {
        Log.e("LeadFormViewModel", "leadFormDataId $leadFormDataId identifier $identifier visibleCreated $visibleCreated")
        Log.exception(IllegalArgumentException("Invalid customColor value $customColor"))
        null
    }

    statusRecord.customEvent = customEvent
    statusRecord.customState = customState
    statusRecord.customDescription = customDescription

    return statusRecord
}
