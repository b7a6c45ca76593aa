/*
 * Response that maps string keys to form status records.
 */
package com.ralsario.android.services.api

data class RemoteSignResponse(
    val data: Map<String, FormStatusRecord>
) {
    /**
     * Every field is nullable, so a record may leave any of them null.
     */
    data class FormStatusRecord(
        val leadFormDataId: String?,
        val identifier: String?,
        val visibleCreated: String?,
        val customColor: String?,
        val customEvent: String?,
        val customState: String?,
        val customDescription: String?,
    )
}
