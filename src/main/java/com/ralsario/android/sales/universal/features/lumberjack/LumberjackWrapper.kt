/*
 * Declares the calls for recording and reading sync logs by SyncType. The recording calls mark a
 * sync start, store request and response text with their URL, and append exceptions. The reading
 * calls list per-type summaries, event rows for one type, or a single event.
 */
package com.ralsario.android.sales.universal.features.lumberjack

import okhttp3.HttpUrl

interface LumberjackWrapper {

    fun syncStarting(syncType: SyncType)

    /**
     * Looks up one event by its type and time text. The nullable return leaves room for no match.
     */
    fun syncEvent(syncType: SyncType, time: String): LumberjackSyncEvent?

    fun syncEventSummaries(syncType: SyncType): List<LumberjackSyncEventSummary>

    fun syncSummaries(): List<LumberjackSyncSummary>

    fun emptySyncSummaries(): List<LumberjackSyncSummary>

    fun appendFailure(e: Exception, syncType: SyncType)

    fun appendError(e: Throwable, syncType: SyncType)

    fun save(
        url: HttpUrl,
        time: Long,
        requestTitle: String,
        requestHeaders: String,
        request: String,
        responseTitle: String,
        responseHeaders: String,
        response: String
    )
}
