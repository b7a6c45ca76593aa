/*
 * Holds the result of posting a message, and its nullable fields stay null when the JSON reply
 * leaves them out.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

data class ChatPostMessageResponse(
    val ok: Boolean,
    val channel: String?,
    val message: Message?,
    val ts: String?,
    val error: String?
)
