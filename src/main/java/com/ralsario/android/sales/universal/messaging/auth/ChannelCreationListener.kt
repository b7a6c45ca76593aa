/*
 * Callback reporting either the created channel or a failure message.
 */
package com.ralsario.android.sales.universal.messaging.auth

import com.getstream.sdk.chat.model.Channel

interface ChannelCreationListener {
    fun onChannelCreated(channelState: Channel)
    fun onChannelCreationFailed(message: String)
}
