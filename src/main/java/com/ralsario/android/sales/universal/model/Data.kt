/*
 * Gson model that wraps the StreamChat JSON object as a StreamChatSession.
 */
package com.ralsario.android.sales.universal.model

import com.google.gson.annotations.SerializedName

data class Data (
	@SerializedName("StreamChat") val streamChat : StreamChatSession
)
