package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import com.google.gson.annotations.SerializedName

/**
 * The message echoed back by chat.postMessage; every field may be absent.
 */
data class Message(
    val type: String?,
    val text: String?,
    val user: String?,
    @SerializedName("bot_id")
    val botId: String?,
    val ts: String?
)
