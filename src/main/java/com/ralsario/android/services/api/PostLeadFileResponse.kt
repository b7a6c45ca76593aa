/*
 * Response wrapper whose nullable data holds a permanent id and error text.
 */
package com.ralsario.android.services.api

data class PostLeadFileResponse(
    val data: Data?
) {
    data class Data @JvmOverloads constructor(
        val permanentId: String?,
        val error: String = ""
    )
}
