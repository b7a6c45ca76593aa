/*
 * Holds a parsed reply that lists conversations as Channel objects, with "response_metadata"
 * mapped onto responseMetadata. Its nullable fields stay null when the JSON leaves them out.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import com.google.gson.annotations.SerializedName

data class ConversationsListResponse(
    val ok: Boolean,
    val channels: MutableList<Channel>?,
    @SerializedName("response_metadata")
    val responseMetadata: ResponseMetadata?,
    val error: String?
)
