/*
 * Holds one recorded sync exchange in full: request and response titles, headers and bodies as
 * text, a success flag and errors.
 */
package com.ralsario.android.sales.universal.features.lumberjack

data class LumberjackSyncEvent(
    val syncType: SyncType,
    val time: String,
    val requestTitle: String,
    val requestHeaders: String,
    val request: String,
    val responseTitle: String,
    val success: Boolean,
    val responseHeaders: String,
    val response: String,
    val errors: List<LumberjackError>
)
