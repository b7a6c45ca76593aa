/*
 * Implements LumberjackWrapper by forwarding every call unchanged to the LumberjackRepository
 * object. The class keeps no state of its own, so each result and side effect comes from the
 * repository. Callers that depend on the LumberjackWrapper interface can have this class swapped
 * for another implementation without changing them.
 */
package com.ralsario.android.sales.universal.features.lumberjack

import okhttp3.HttpUrl

class LumberjackWrapperImpl : LumberjackWrapper {
    override fun syncStarting(syncType: SyncType) = LumberjackRepository.syncStarting(syncType)

    override fun syncEvent(
        syncType: SyncType,
        time: String,
    ): LumberjackSyncEvent? = LumberjackRepository.syncEvent(syncType, time)

    override fun syncEventSummaries(syncType: SyncType): List<LumberjackSyncEventSummary> =
        LumberjackRepository.syncEventSummaries(syncType)

    override fun syncSummaries(): List<LumberjackSyncSummary> = LumberjackRepository.syncSummaries()

    override fun emptySyncSummaries(): List<LumberjackSyncSummary> = LumberjackRepository.emptySyncSummaries()

    override fun appendFailure(
        e: Exception,
        syncType: SyncType,
    ) = LumberjackRepository.appendFailure(e, syncType)

    override fun appendError(
        e: Throwable,
        syncType: SyncType,
    ) = LumberjackRepository.appendError(e, syncType)

    /**
     * The HttpUrl and the Long time are passed on as they are. No SyncType is derived here, and
     * the time is not turned into the String form that events and summaries carry.
     */
    override fun save(
        url: HttpUrl,
        time: Long,
        requestTitle: String,
        requestHeaders: String,
        request: String,
        responseTitle: String,
        responseHeaders: String,
        response: String
    ) = LumberjackRepository.save(
        url,
        time,
        requestTitle,
        requestHeaders,
        request,
        responseTitle,
        responseHeaders,
        response
    )
}
