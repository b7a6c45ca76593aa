/*
 * Gson model that links Data to SessionKeys through the SessionKeys JSON field.
 */
package com.ralsario.android.sales.universal.model

import com.google.gson.annotations.SerializedName

data class StreamChatSession (
	@SerializedName("SessionKeys") val sessionKeys : SessionKeys
)
