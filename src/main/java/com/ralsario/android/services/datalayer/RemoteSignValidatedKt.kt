/*
 * Converts a remote-sign response into a RemoteSignValidated, throwing IllegalStateException as
 * soon as the response has an unexpected shape. The key of the single data entry becomes the form
 * status record id, and its value supplies the fields. The timestamp string is parsed into a Date,
 * and the four custom fields pass through even when null.
 */
@file:JvmName("RemoteSignValidatedKt")

package com.ralsario.android.services.datalayer

import com.ralsario.android.services.api.RemoteSignResponse
import com.ralsario.android.util.extensions.toDateTime

/**
 * Extension function to validate the [RemoteSignResponse]
 */
fun RemoteSignResponse.toValidated(): RemoteSignValidated {
    // An empty map or a map with two entries throws here, so the first() calls below cannot fail.
    if (data.count() != 1) throw IllegalStateException("Expecting one object in data")
    val statusRecordId = data.keys.first()
    val record = data.values.first()
    val identifier = record.identifier ?: throw IllegalStateException("Missing identifier")
    val leadFormDataId = record.leadFormDataId ?: throw IllegalStateException("Missing leadFormDataId")
    val visibleCreated = record.visibleCreated ?: throw IllegalStateException("Missing visibleCreated")
    val dateVisibleCreated = visibleCreated.toDateTime() ?: throw IllegalStateException("Failed to parse ISO 8601 date $visibleCreated")
    return RemoteSignValidated(
        formStatusRecordId = statusRecordId,
        leadFormDataId = leadFormDataId,
        identifier = identifier,
        visibleCreated = dateVisibleCreated,
        customColor = record.customColor,
        customEvent = record.customEvent,
        customState = record.customState,
        customDescription = record.customDescription,
    )
}
