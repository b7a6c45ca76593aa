/*
 * Response envelope whose unannotated fields map by name to the JSON keys code, data and message.
 */
package com.ralsario.android.sales.universal.model

data class StreamChatData(
    val code: Int,
    val data: Data,
    val message: String,
)
