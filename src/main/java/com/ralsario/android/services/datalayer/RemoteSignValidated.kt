package com.ralsario.android.services.datalayer

import java.util.Date

/**
 * Validated [RemoteSignResponse] object
 */
data class RemoteSignValidated(
    val formStatusRecordId: String,
    val leadFormDataId: String,
    val identifier: String,
    val visibleCreated: Date,
    val customColor: String?,
    val customEvent: String?,
    val customState: String?,
    val customDescription: String?,
)
