/*
 * Callback that ignores the channel response it receives and reloads the fragment's participants
 * adapter from the captured channel's member list, which is read when the callback runs.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.response.ChannelResponse

internal class ConversationParticipantsUpdated(
    val fragment: StreamChatDetailFragment,
    private val channel: Channel
) : (ChannelResponse) -> Unit {
    override fun invoke(it: ChannelResponse) {
        fragment.participantsAdapter.updateList(channel.channelState.members)
    }
}
