/*
 * Rename-success callback that shows a short update-success toast, then has the fragment refresh
 * its title from the captured channel.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.widget.Toast
import com.getstream.sdk.chat.model.Channel
import com.ralsario.android.sales.universal.R

internal class GroupNameUpdateSuccess(
    private val fragment: StreamChatDetailFragment,
    private val channel: Channel
) :
    () -> Unit {
    override fun invoke() {
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(R.string.update_channel_success),
            Toast.LENGTH_SHORT
        )
            .show()
        // Reads the channel at call time, after the toast has been queued.
        fragment.updateTitle(channel)
    }
}
