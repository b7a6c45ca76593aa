/*
 * Records tracked HTTP sync exchanges as directories of plain-text files under the app's files
 * directory, grouped by sync type and named by a millisecond timestamp, and reads them back as
 * summaries and detailed events. save writes one event directory per exchange, then prunes that
 * type to the newest MAX_EVENTS. appendFailure and appendError attach failure text and
 * error/stack-trace files to the newest event of a type. The syncsStarted map links syncStarting
 * to appendFailure, so a sync that fails before any response was saved still gets an event to hold
 * the failure. Every event and error directory name must parse as a Long, because sorting parses
 * names.
 */
package com.ralsario.android.sales.universal.features.lumberjack

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.toDateTimeString
import java.io.File
import java.util.Date
import okhttp3.HttpUrl

object LumberjackRepository {

    /**
     * Sets the started flag; save clears it, and appendFailure reads it to decide whether to
     * create an empty placeholder event first.
     */
    fun syncStarting(syncType: SyncType) {
        syncsStarted[syncType] = true
    }

    fun save(
        url: HttpUrl,
        time: Long,
        requestTitle: String,
        requestHeaders: String,
        request: String,
        responseTitle: String,
        responseHeaders: String,
        response: String
    ) {
        // The sync type comes from SyncType.from, given the path built by getPath and the raw
        // request body.
        save(SyncType.from(getPath(url), request), time, requestTitle, requestHeaders, request, responseTitle, responseHeaders, response)
    }

    private fun save(
        syncType: SyncType,
        time: Long,
        requestTitle: String,
        requestHeaders: String,
        request: String,
        responseTitle: String,
        responseHeaders: String,
        response: String
    ) {
        // Untracked exchanges are not written, and they leave the started flag unchanged.
        if (syncType == SyncType.UNTRACKED) return
        // Two saves of the same type in the same millisecond share one directory, and the later
        // one overwrites the earlier one's files.
        eventDir(syncType, time).let { dir ->
            dir.mkdirs()
            getRequestTitleFile(dir).writeText(requestTitle)
            getRequestHeadersFile(dir).writeText(requestHeaders.trim())
            getRequestFile(dir).writeText(request)
            getResponseTitleFile(dir).writeText(responseTitle)
            getResponseHeadersFile(dir).writeText(responseHeaders.trim())
            getResponseFile(dir).writeText(response)
        }
        // Clearing the flag makes a later appendFailure attach to this event rather than write an
        // empty one.
        syncsStarted[syncType] = false
        // Keep only the newest MAX_EVENTS events for this sync type
        syncDir(syncType).listFiles().orEmpty().let { dirs ->
            if (dirs.count() > MAX_EVENTS) {
                // Example: with 502 event directories, newest-first sorting followed by drop(500)
                // leaves the 2 oldest, which are deleted.
                dirs.sortedByTimestamp(false).drop(MAX_EVENTS).forEach { dir ->
                    dir.deleteRecursively()
                }
            }
        }
    }

    fun appendError(e: Throwable, syncType: SyncType) {
        // The error subdirectory is named by the current time, so syncEvent can list errors in
        // chronological order.
        val time = System.currentTimeMillis().toString()
        // If the type has no event yet, the error is silently dropped.
        getLatest(syncDir(syncType))?.let { parent ->
            File(getErrorDir(parent), time).let { dir ->
                dir.mkdirs()
                getError(dir).writeText(e.toString())
                getStackTrace(dir).writeText(getStackTraceString(e))
            }
        }
    }

    /**
     * Drops the first line, which is the exception's toString already stored in the error file.
     * Strips "\tat " from frame lines and puts a blank line before other lines such as "Caused
     * by:". For example, "IOException: x\n\tat a.b(C.kt:1)" becomes "a.b(C.kt:1)".
     */
    private fun getStackTraceString(t: Throwable): String =
        Log.getStackTraceString(t).trim()
            .lineSequence()
            .drop(1)
            .map { line ->
                if (line.startsWith("\tat ")) line.substring(4) else "\n$line"
            }
            .joinToString("\n")

    fun appendFailure(e: Exception, syncType: SyncType) {
        // The placeholder has empty request and response fields and is stamped with the current
        // time.
        if (syncsStarted[syncType] == true)
            save(syncType, System.currentTimeMillis(), "", "", "", "", "", "")

        getLatest(syncDir(syncType))?.let { latest ->
            val responseTitle = File(latest, "responseTitle").readTextIfExists()
            // A null cause never matches, so the failure is always recorded.
            val cause = e.cause?.toString()
            // Skip if the failure cause is already recorded in the response title
            if (cause == null || !responseTitle.contains(cause)) {
                // Example: the title "500 Server Error" becomes "SYNC FAILED: java.io.IOException:
                // x\n500 Server Error".
                val suffix = if (responseTitle.isBlank()) "" else "\n$responseTitle"
                File(latest, "responseTitle").writeText(
                    "SYNC FAILED: $e$suffix"
                )
                appendError(e, syncType)
            }
        }
    }

    /**
     * Example: the segments [api, v1, orders] give "/api/v1/orders".
     */
    private fun getPath(url: HttpUrl) =
        url.pathSegments.joinToString("/", "/")

    fun emptySyncSummaries(): List<LumberjackSyncSummary> =
        SyncType.trackedValues().map {
            LumberjackSyncSummary(it, "", "")
        }

    fun syncSummaries(): List<LumberjackSyncSummary> =
        SyncType.trackedValues().map { syncType ->
            val syncDir = syncDir(syncType)
            if (syncDir.exists()) {
                // The list is sorted newest first, so the summary shows the latest event's title.
                val dirs = syncDir.listFiles()?.sortedByTimestamp(false)
                val event = dirs?.firstOrNull()
                val responseTitle =
                    event?.let { getResponseTitleFile(it).readTextIfExists().removeUrl() } ?: ""
                // Example: three events give "(3)"; an empty directory gives "".
                val eventCount = dirs?.takeUnless { it.isEmpty() }?.let { "(${it.size})" } ?: ""
                LumberjackSyncSummary(syncType, responseTitle, eventCount)
            } else {
                LumberjackSyncSummary(syncType, "", "")
            }
        }

    fun syncEventSummaries(syncType: SyncType): List<LumberjackSyncEventSummary> {
        val summaries = arrayListOf<LumberjackSyncEventSummary>()
        val syncDir = syncDir(syncType)
        if (syncDir.exists()) {
            syncDir.listFiles()?.sortedByTimestamp(false)?.forEach { dir ->
                val time = dir.name
                val date = toFormattedDate(time)
                val title = getResponseTitleFile(dir).readTextIfExists().removeUrl()
                // Errors count only when the errors directory has at least one entry.
                val errorsExist = getErrorDir(dir).let {
                    it.exists() && it.listFiles()?.isNotEmpty() == true
                }
                val successLevel = successLevel(title, errorsExist)
                summaries.add(LumberjackSyncEventSummary(syncType, time, date, title, successLevel))
            }
        }
        return summaries
    }

    fun syncEvent(syncType: SyncType, time: String): LumberjackSyncEvent {
        val date = toFormattedDate(time)
        val dir = eventDir(syncType, time)
        if (!dir.exists())
            return LumberjackSyncEvent(
                syncType, date, "Error: Log doesn't exist", "", "", "", false, "", "", listOf()
            )
        // Errors are sorted oldest first. A missing errors directory makes listFiles return null,
        // which yields an empty list.
        val errors = getErrorDir(dir).listFiles()?.sortedByTimestamp(true)?.map { errorDir ->
            LumberjackError(
                getError(errorDir).readTextIfExists(),
                getStackTrace(errorDir).readTextIfExists()
            )
        } ?: listOf()
        val responseTitle = getResponseTitleFile(dir).readTextIfExists()
        val responseSuccessful = responseTitle.is2xxSuccess()
        return LumberjackSyncEvent(
            syncType,
            date,
            getRequestTitleFile(dir).readTextIfExists(),
            getRequestHeadersFile(dir).readTextIfExists(),
            getRequestFile(dir).readTextIfExists(),
            responseTitle,
            responseSuccessful,
            getResponseHeadersFile(dir).readTextIfExists(),
            getResponseFile(dir).readTextIfExists(),
            errors
        )
    }

    /**
     * Missing files read as "", so a partial event directory still loads.
     */
    private fun File.readTextIfExists(): String = if (exists()) readText() else ""

    // Strips the URL out of a response title line
    private fun String.removeUrl(): String = replace(
        Regex("^(.+)https?://\\S+\\s(.*$)"),
        "$1$2"
    )

    /**
     * time is a directory name in milliseconds, and a non-numeric value throws on toLong.
     */
    private fun toFormattedDate(time: String) = Date(time.toLong()).toDateTimeString(3, 2)

    /**
     * The order of the checks matters. Any non-2xx title, including one rewritten to "SYNC FAILED:
     * ...", gives FAILURE even when errors exist. "200 OK" with errors gives ERROR.
     */
    private fun successLevel(response: String, errorsExist: Boolean): SuccessLevel = when {
        !response.is2xxSuccess() -> SuccessLevel.FAILURE
        errorsExist -> SuccessLevel.ERROR
        else -> SuccessLevel.SUCCESS
    }

    private val lumberjackDir = File(Application.getInstance().filesDir, "lumberjack")
    /**
     * Stays true from syncStarting until save writes an event of that type.
     */
    private val syncsStarted = mutableMapOf<SyncType, Boolean>()

    private fun syncDir(type: SyncType) = File(lumberjackDir, type.name)
    private fun eventDir(type: SyncType, time: Long) = eventDir(type, time.toString())
    private fun eventDir(type: SyncType, time: String) = File(syncDir(type), time)
    private fun getRequestTitleFile(dir: File) = File(dir, "requestTitle")
    private fun getRequestHeadersFile(dir: File) = File(dir, "requestHeaders")
    private fun getRequestFile(dir: File) = File(dir, "request")
    private fun getResponseTitleFile(dir: File) = File(dir, "responseTitle")
    private fun getResponseHeadersFile(dir: File) = File(dir, "responseHeaders")
    private fun getResponseFile(dir: File) = File(dir, "response")

    private fun getErrorDir(dir: File) = File(dir, "errors")
    private fun getError(dir: File) = File(dir, "error")
    private fun getStackTrace(dir: File) = File(dir, "stackTrace")

    private fun getLatest(dir: File) = dir.listFiles()?.sortedByTimestamp(false)?.firstOrNull()

    /**
     * A name that is not numeric throws NumberFormatException.
     */
    private fun Array<out File>.sortedByTimestamp(asc: Boolean): List<File> = if (asc)
        sortedBy { it.name.toLong() }
    else
        sortedByDescending { it.name.toLong() }

    /**
     * The limit applies separately to each sync type.
     */
    private const val MAX_EVENTS = 500
}

/**
 * Checks only the first three characters. "204 No Content" is true, while "2x0", "SYNC FAILED:
 * ..." and anything shorter than three characters are false.
 */
fun String.is2xxSuccess(): Boolean =
    length >= 3 && get(0) == '2' && get(1).isDigit() && get(2).isDigit()
