/*
 * Success callback after removing a member: it reloads the participants adapter from the captured
 * channel, then shows a short toast confirming the removal.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.widget.Toast
import com.getstream.sdk.chat.model.Channel
import com.ralsario.android.sales.universal.R

internal class ConversationParticipantsUpdatedSuccess(
    val fragment: StreamChatDetailFragment,
    private val channel: Channel
) :
    () -> Unit {
    override fun invoke() {
        // The member list is read from the channel state at call time, not at construction.
        fragment.participantsAdapter.updateList(channel.channelState.members)
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(R.string.removed_member_success), Toast.LENGTH_SHORT
        ).show()
    }
}
