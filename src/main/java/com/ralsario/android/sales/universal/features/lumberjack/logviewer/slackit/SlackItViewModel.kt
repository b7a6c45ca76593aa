/*
 * Loads the Slack channels and users when the view model is created and exposes them together as
 * one list. It also sends a single sync log event to a chosen channel as a fixed sequence of
 * messages and file uploads. Each step's title and file name is built from the app's string
 * resources. The sequence stops at the first failed step, and the outcome is published through
 * sendResult. The sending flag covers the time from the call until that outcome is posted.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEvent
import com.ralsario.android.sales.universal.features.lumberjack.is2xxSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SlackItViewModel(application: Application) : AndroidViewModel(application) {

    private val slackRepository = SlackRepository()

    private val mutableChannels = MutableLiveData<List<Channel>>()
    val channels: LiveData<List<Channel>>
        get() = mutableChannels

    private val mutableSendResult = MutableLiveData<Boolean>()
    val sendResult: LiveData<Boolean>
        get() = mutableSendResult

    /**
     * Set to true on the caller's thread before the coroutine starts. It is reset just before
     * sendResult is posted, so callers can use it to avoid starting a second send.
     */
    var sending = false
        private set

    init {
        // Channels are fetched before users. If either call throws, no list is posted and channels
        // keeps its previous value, which is unset on first load.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val postedChannels = slackRepository.getChannels()
                val postedUsers = slackRepository.getUsers()

                // Channels come first in the combined list, followed by users. Both are typed as
                // Channel, so either can be passed to sendToSlack.
                mutableChannels.postValue(postedChannels + postedUsers)
            } catch (exception: Exception) {
                // Toast must be shown on the main thread, so the work switches off the IO
                // dispatcher first.
                withContext(Dispatchers.Main) {
                    Toast.makeText(getApplication(), exception.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    fun sendToSlack(channel: Channel, syncLog: LumberjackSyncEvent) {
        sending = true
        viewModelScope.launch(Dispatchers.IO) {
            var success = true
            // The response line gets a check mark when responseTitle passes is2xxSuccess and an
            // exclamation mark otherwise.
            val emoji = if (syncLog.responseTitle.is2xxSuccess()) {
                "\u2714\ufe0f"
            } else {
                "\u2757"
            }

            // Each step is only sent while all previous steps succeeded
            try {
                if (success) success = postMessage(channel, syncTitleMessage(syncLog), Parse.FULL)
                if (success) success = postMessage(channel, syncLog.requestTitle, Parse.NONE)
                if (success)
                    success = uploadFile(
                        syncLog,
                        channel,
                        syncLog.requestHeaders,
                        FileType.TEXT,
                        requestHeadersTitle()
                    )
                if (success)
                    success = uploadFile(
                        syncLog,
                        channel,
                        JSONObject(syncLog.request).toString(4),
                        FileType.JAVASCRIPT,
                        requestBodyTitle()
                    )
                if (success)
                    success = postMessage(channel, "$emoji ${syncLog.responseTitle}", Parse.NONE)
                if (success)
                    success = uploadFile(
                        syncLog,
                        channel,
                        syncLog.responseHeaders,
                        FileType.TEXT,
                        responseHeadersTitle()
                    )
                if (success)
                    success = uploadFile(
                        syncLog,
                        channel,
                        JSONObject(syncLog.response).toString(4),
                        FileType.JAVASCRIPT,
                        responseBodyTitle()
                    )
                // The errors header and per-error files are only sent when the event has errors.
                // The loop still visits every error but skips the upload once success is false.
                if (syncLog.errors.isNotEmpty()) {
                    if (success) success = postMessage(channel, errorsTitleMessage, Parse.FULL)

                    syncLog.errors.withIndex().forEach { (index, error) ->
                        if (success) success =
                            uploadFile(
                                syncLog,
                                channel,
                                "${error.error}\n${error.stackTrace}",
                                FileType.TEXT,
                                errorTitle(index)
                            )
                    }
                }
            } catch (exception: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(getApplication(), exception.message, Toast.LENGTH_LONG).show()
                }
                // Any exception marks the send as failed, even if earlier steps were already
                // posted to the channel.
                success = false
            }

            sending = false
            // postValue is used because this runs on a background dispatcher.
            mutableSendResult.postValue(success)
        }
    }

    internal suspend fun postMessage(channel: Channel, text: String, parse: Parse): Boolean {
        return slackRepository.postMessage(channel, text, parse)
    }

    internal suspend fun uploadFile(
        syncEvent: LumberjackSyncEvent,
        channel: Channel,
        content: String,
        fileType: FileType,
        title: String
    ): Boolean {
        return slackRepository.uploadFile(
            channel,
            content,
            filename(syncEvent, title),
            fileType,
            title
        )
    }

    internal fun syncTitleMessage(syncEvent: LumberjackSyncEvent): String {
        // The asterisks mark bold text in Slack markup, and the colon-wrapped words are emoji
        // shortcodes. This is why the message is sent with Parse.FULL.
        return ":brandlogo-transparent::android: *${syncEvent.syncType.title} ${getApplication<Application>().getString(
            R.string.sync
        )}* ${syncEvent.time}"
    }

    internal fun requestHeadersTitle(): String {
        val application = getApplication<Application>()
        return "${application.getString(R.string.request)} ${application.getString(R.string.headers)}"
    }

    internal fun requestBodyTitle(): String {
        val application = getApplication<Application>()
        return "${application.getString(R.string.request)} ${application.getString(R.string.body)}"
    }

    internal fun responseHeadersTitle(): String {
        val application = getApplication<Application>()
        return "${application.getString(R.string.response)} ${application.getString(R.string.headers)}"
    }

    internal fun responseBodyTitle(): String {
        val application = getApplication<Application>()
        return "${application.getString(R.string.response)} ${application.getString(R.string.body)}"
    }

    internal fun errorTitle(index: Int): String {
        return "${getApplication<Application>().getString(R.string.error)} $index"
    }

    /**
     * Sent with Parse.FULL, so the shortcode and bold markup are interpreted.
     */
    internal val errorsTitleMessage = ":warning: *Errors:*"

    /**
     * Replaces '/' and ':' in the event time so it can be used in a file name. For example, "a/b
     * c:d" becomes "a-b c.d", followed by the sync type title, the step title and ".log".
     */
    private fun filename(syncEvent: LumberjackSyncEvent, title: String): String {
        return syncEvent.time.replace('/', '-').replace(':', '.') +
            " ${syncEvent.syncType.title} " +
            "$title.log"
    }
}
