/*
 * Success callback for dismissing a participant: it reloads the adapter from the captured
 * channel's current members, then shows a short removed-member toast, as
 * ConversationParticipantsUpdatedSuccess does.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.widget.Toast
import com.getstream.sdk.chat.model.Channel
import com.ralsario.android.sales.universal.R

internal class ParticipantsAdapterItemDismissSuccess(
    val fragment: StreamChatDetailFragment,
    val channel: Channel
) : () -> Unit {
    override fun invoke() {
        fragment.participantsAdapter.updateList(channel.channelState.members)
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(R.string.removed_member_success), Toast.LENGTH_SHORT
        ).show()
    }
}
