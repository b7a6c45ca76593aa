/*
 * Connects the signed-in user to the Stream chat SDK and exposes Stream channel operations through
 * ChatConnectorAdapter. initialiseChatUser fetches session keys from the data service and creates
 * the shared Client if none is stored. It then sets the user and registers the Firebase push
 * token, and calls back only after that registration succeeds. The member, rename, leave and
 * delete operations send no request while the stored client is null. cancelWorker tears down in
 * order: device unregistration captures the client, the field is cleared, then the helper's
 * coroutine job is cancelled.
 */
package com.ralsario.android.sales.universal.messaging.auth

import com.getstream.sdk.chat.StreamChat
import com.getstream.sdk.chat.interfaces.ClientConnectionCallback
import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.Client
import com.getstream.sdk.chat.rest.interfaces.ChannelCallback
import com.getstream.sdk.chat.rest.interfaces.CompletableCallback
import com.getstream.sdk.chat.rest.interfaces.QueryChannelCallback
import com.getstream.sdk.chat.rest.request.ChannelQueryRequest
import com.getstream.sdk.chat.rest.response.ChannelResponse
import com.getstream.sdk.chat.rest.response.ChannelState
import com.getstream.sdk.chat.rest.response.CompletableResponse
import com.getstream.sdk.chat.style.StreamChatStyle
import com.google.common.base.Defaults
import com.google.firebase.messaging.FirebaseMessaging
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.StreamChatData
import com.ralsario.android.services.datalayer.RalsaRioService
import com.ralsario.android.util.Log
import com.ralsario.android.util.UUIDUtils
import java.lang.reflect.Modifier
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StreamChatHelper(
    private val application: Application,
    private val ralsaRioService: RalsaRioService
) : ChatConnectorAdapter<Client, Channel, User>, CoroutineScope {

    /**
     * Null until initialiseChatUser creates it, and null again after cancelWorker; every adapter
     * call reads it fresh through getStreamClient.
     */
    private var streamClient: Client? = null

    override fun getStreamClient(): Client? {
        return streamClient
    }

    override fun setStreamClient(streamClient: Client?) {
        this.streamClient = streamClient
    }

    /**
     * Built on each access, but always around the same streamChatJob. Cancelling it therefore
     * cancels that job for good, and later launches start already cancelled. Main.immediate lets
     * launch start without a dispatch when already on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = streamChatJob + Dispatchers.Main.immediate

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others.
     */
    private val streamChatJob: CompletableJob = SupervisorJob()

    companion object {
        private const val HISTORIC_MESSAGES_PER_FETCH = 20
        private const val NAME = "name"
        const val IS_GROUP_CHAT = "is_group_chat"
        private const val MEMBERS = "members"

        // Returns null when extraData has no Boolean under IS_GROUP_CHAT. Otherwise the result is
        // true unless the id starts with "!members" and the flag is false. For example, id
        // "!members-x" with false gives false, while id "abc" with false gives true. The
        // non-short-circuit or evaluates both sides.
        fun isGroupChat(channel: Channel): Boolean? {
            return (channel.extraData[IS_GROUP_CHAT] as? Boolean)?.let {
                !channel.id.startsWith("!members") or it
            }
        }

        // Resets StreamChat's mutable static state so the SDK can be initialised again
        @JvmStatic
        fun deinitStreamChat() {
            // Reflection picks only static, non-final fields of StreamChat, so constants are left
            // alone. Guava's Defaults gives zero or false for primitive types and null for object
            // types.
            val staticFields = StreamChat::class.java.declaredFields.filter {
                Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers)
            }

            staticFields.forEach {
                it.isAccessible = true
                it.set(null, Defaults.defaultValue(it.type))
            }
        }
    }

    /**
     * The callback fires only on full success, meaning valid token, user set and device added.
     * Every failure path only logs or silently stops, so callers must not wait on it for errors.
     */
    override fun initialiseChatUser(onUserInitialised: (Boolean, User) -> Unit) {
        launch {
            // Any failure from the service is logged and yields null, which skips the whole block
            // below.
            val streamData = getStreamData {
                Log.exception(it)
            }

            streamData?.let {
                withContext(Dispatchers.Main) {
                    val sessionKeys = streamData.data.streamChat.sessionKeys

                    // With an invalid token nothing is initialised and onUserInitialised is never
                    // called.
                    if (sessionKeys.validToken) {
                        // StreamChat.init runs only when no client is stored. After cancelWorker
                        // clears the field, the next call initialises again, which is why
                        // deinitStreamChat exists.
                        if (getStreamClient() == null) {
                            StreamChat.init(sessionKeys.key, application)
                            StreamChat.initStyle(StreamChatStyle.Builder().build())

                            this@StreamChatHelper.setStreamClient(
                                StreamChat.getInstance(
                                    application
                                )
                            )
                        }

                        val userName = Application.getGlobalCache().user.userName
                        val extraData = HashMap<String, Any>()
                        extraData[NAME] = userName

                        // If the cache throws IllegalStateException for the id, the error is
                        // logged and the user is never set.
                        val streamUniqueUserId = try {
                            Application.getGlobalCache().streamUniqueUserId
                        } catch (e: IllegalStateException) {
                            Log.exception(e)
                            return@withContext
                        }
                        val user = User(streamUniqueUserId, extraData)

                        // Reload is true only when the client already holds a user that differs
                        // from the new one by User equality. A client with no user gives false.
                        val shouldReload = getStreamClient()?.user?.let {
                            return@let it != user
                        } ?: false

                        // The previous user's connection is dropped before setUser switches
                        // identity on the same client.
                        if (shouldReload) {
                            getStreamClient()?.disconnect()
                        }

                        // The token provider answers every request with the session token fetched
                        // above.
                        getStreamClient()?.setUser(
                            user
                        ) { listener -> listener.onSuccess(sessionKeys.token) }

                        getStreamClient()?.onSetUserCompleted(object : ClientConnectionCallback {
                            override fun onSuccess(user: User) {
                                // Push registration starts only after the connection completes,
                                // and shouldReload is passed through to the caller.
                                initializeFirebase(shouldReload, user, onUserInitialised)
                            }

                            override fun onError(errMsg: String?, errCode: Int) {
                                Log.exception(
                                    IllegalStateException(
                                        "Failed to get valid token with message $errMsg and code " +
                                            "$errCode"
                                    )
                                )
                            }
                        })
                    }
                }
            }
        }
    }

    override fun cancelWorker() {
        // The client is disconnected by unregisterFirebaseDevice once the device removal is sent.
        unregisterFirebaseDevice()
        // This is safe to clear here because unregisterFirebaseDevice already copied the client
        // into a local value before its asynchronous listener runs.
        setStreamClient(null)
        coroutineContext.cancel()
    }

    override fun fetchChannel(channelType: String, channelId: String): Channel? {
        return getStreamClient()?.channel(channelType, channelId)
    }

    override fun createChannel(
        channelName: String?,
        memberIds: List<String>,
        channelCreationListener: ChannelCreationListener
    ) {

        val channelData = HashMap<String, Any>()
        channelName?.let { channelData[NAME] = it }
        channelData[MEMBERS] = memberIds

        // Exactly two members makes a one-to-one channel whose id is passed as null. Any other
        // count, including zero, one or three, makes a group with a fresh id: the MESSAGING string
        // followed by a random UUID.
        val channelDetails = when (memberIds.size) {
            2 -> {
                channelData[IS_GROUP_CHAT] = false
                ChannelType.MESSAGING.toString() to null
            }
            else -> {
                channelData[IS_GROUP_CHAT] = true
                ChannelType.MESSAGING.toString() to ChannelType.MESSAGING.toString() + UUIDUtils.randomUUIDString()
            }
        }

        // The channel is built even when the client is null, because the client is passed through
        // as is.
        val channel = Channel(
            getStreamClient(), channelDetails.first, channelDetails.second, channelData
        )

        // The query fetches the latest 20 messages and starts watching the channel, which also
        // creates it on the server.
        val requestParams = ChannelQueryRequest().withMessages(
            HISTORIC_MESSAGES_PER_FETCH
        ).withWatch()

        channel.query(requestParams, object : QueryChannelCallback {
            override fun onSuccess(response: ChannelState) {
                // Creator fields come from the server response and are copied onto the local
                // Channel before the listener receives it.
                channel.createdByUser = response.channel.createdByUser
                channel.createdByUserID = response.channel.createdByUserID
                channelCreationListener.onChannelCreated(channel)
            }

            override fun onError(errMsg: String, errCode: Int) {
                // The listener is told first, then the error is logged.
                channelCreationListener.onChannelCreationFailed(errMsg)
                Log.exception(
                    IllegalStateException(
                        "Error setting chat user $errMsg with code $errCode "
                    )
                )
            }
        })
    }

    override fun addMembers(
        memberIds: List<String>,
        channel: Channel,
        onSuccess: (ChannelResponse) -> Unit,
        onFailure: () -> Unit
    ) {
        // With a null client no request is sent and neither callback runs; the same holds for the
        // member, rename, leave and delete methods below.
        getStreamClient()?.addMembers(channel, memberIds, object : ChannelCallback {
            override fun onSuccess(response: ChannelResponse) {
                onSuccess.invoke(response)
            }

            override fun onError(errMsg: String?, errCode: Int) {
                Log.exception(Exception("Add Members: $errMsg"))
                onFailure.invoke()
            }
        })
    }

    override fun removeMembers(
        memberIds: List<String>,
        channel: Channel,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        getStreamClient()?.removeMembers(channel, memberIds, object : ChannelCallback {
            override fun onSuccess(response: ChannelResponse?) {
                onSuccess.invoke()
            }

            override fun onError(errMsg: String?, errCode: Int) {
                Log.exception(Exception("Remove Members: $errMsg with code $errCode"))
                onFailure.invoke()
            }
        })
    }

    override fun renameGroup(
        newName: String,
        channel: Channel,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        // The new name is written into the local channel before the request, and it is left in
        // place if the update fails.
        channel.extraData[NAME] = newName
        getStreamClient()?.updateChannel(channel, null, object : ChannelCallback {
            override fun onSuccess(response: ChannelResponse?) {
                onSuccess.invoke()
            }

            override fun onError(errMsg: String?, errCode: Int) {
                onFailure.invoke("$errMsg with code $errCode")
            }
        })
    }

    override fun leaveGroup(
        channel: Channel,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        // Leaving hides the channel through the client rather than calling removeMembers.
        getStreamClient()?.hideChannel(channel, object : CompletableCallback {
            override fun onSuccess(response: CompletableResponse?) {
                onSuccess.invoke()
            }

            override fun onError(errMsg: String?, errCode: Int) {
                Log.exception(Exception("Leave Group: $errMsg with code $errCode"))
                onFailure.invoke()
            }
        })
    }

    override fun deleteGroup(
        channel: Channel,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        getStreamClient()?.deleteChannel(channel, object : ChannelCallback {
            override fun onSuccess(response: ChannelResponse?) {
                onSuccess.invoke()
            }

            override fun onError(errMsg: String?, errCode: Int) {
                Log.exception(Exception("$errMsg with code $errCode"))
                onFailure.invoke("$errMsg with code $errCode")
            }
        })
    }

    override fun unregisterFirebaseDevice() {
        // The client is captured here, synchronously, so cancelWorker can clear the field before
        // the token task completes.
        val client = getStreamClient()
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener {
                // Removal happens only when a token was obtained and a client existed when
                // unregistering started.
                if (it.isSuccessful && client != null && it.result != null) {
                    client.removeDevice(
                        requireNotNull(it.result),
                        object : CompletableCallback {
                            // Success needs no action; the disconnect below runs regardless.
                            override fun onSuccess(response: CompletableResponse?) {
                            }

                            override fun onError(errMsg: String?, errCode: Int) {
                                Log.exception(
                                    IllegalStateException(
                                        "Failed to remove device $errMsg - $errCode"
                                    )
                                )
                            }
                        }
                    )
                }
                // removeDevice needs a connected client, so the disconnect comes after it.
                client?.disconnect()
            }
    }

    // region private methods

    private fun initializeFirebase(
        shouldReload: Boolean,
        user: User,
        onUserInitialised: (Boolean, User) -> Unit
    ) {
        // The token is fetched again for each registration; when the task fails or has no result,
        // nothing is added and onUserInitialised is never called.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener {
                if (it.isSuccessful && it.result != null) {
                    // The client is re-read when the token arrives, so a client cleared in the
                    // meantime makes this a no-op.
                    getStreamClient()?.addDevice(
                        requireNotNull(it.result),
                        object : CompletableCallback {
                            override fun onSuccess(response: CompletableResponse?) {
                                onUserInitialised.invoke(shouldReload, user)
                            }

                            override fun onError(errMsg: String?, errCode: Int) {
                                Log.exception(
                                    IllegalStateException(
                                        "Failed to add device $errMsg - $errCode"
                                    )
                                )
                            }
                        }
                    )
                }
            }
    }

    /**
     * Any Throwable from the service call is handed to onError and turned into null, so callers
     * only test for null.
     */
    private suspend fun getStreamData(onError: (Throwable) -> Unit): StreamChatData? {
        return try {
            ralsaRioService.getStreamChatData()
        } catch (e: Throwable) {
            onError(e)
            null
        }
    }
    // endregion
}
