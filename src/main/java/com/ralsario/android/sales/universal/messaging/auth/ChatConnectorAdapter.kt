/*
 * Declares a chat backend contract, generic over client, channel and user types. It covers chat
 * user setup, storage of the current client, and group operations. Most group operations report
 * through success and failure callbacks. fetchChannel instead returns its channel directly,
 * possibly null, and createChannel reports through a ChannelCreationListener.
 */
package com.ralsario.android.sales.universal.messaging.auth

import com.getstream.sdk.chat.rest.response.ChannelResponse

interface ChatConnectorAdapter<Client, Channel, User> {

    fun initialiseChatUser(onUserInitialised: (isSuccess: Boolean, user: User) -> Unit)

    fun unregisterFirebaseDevice()

    /**
     * The stored client may be null; the notification receiver treats null as needing
     * initialiseChatUser before it can reply.
     */
    fun getStreamClient(): Client?
    fun setStreamClient(streamClient: Client?)

    fun cancelWorker()


    fun leaveGroup(channel: Channel, onSuccess: () -> Unit, onFailure: () -> Unit)
    fun removeMembers(memberIds: List<String>, channel: Channel, onSuccess: () -> Unit, onFailure: () -> Unit)
    fun fetchChannel(channelType: String, channelId: String): Channel?
    fun deleteGroup(channel: Channel, onSuccess: () -> Unit, onFailure: (String) -> Unit)
    fun renameGroup(newName: String, channel: Channel, onSuccess: () -> Unit, onFailure: (String) -> Unit)
    fun addMembers(memberIds: List<String>, channel: Channel, onSuccess: (ChannelResponse) -> Unit, onFailure: () -> Unit)
    fun createChannel(channelName: String?, memberIds: List<String>, channelCreationListener: ChannelCreationListener)

}
