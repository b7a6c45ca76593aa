/*
 * Gson model for chat session credentials: the app and user ids, a token with its validity flag, a
 * key and a message.
 */
package com.ralsario.android.sales.universal.model

import com.google.gson.annotations.SerializedName

data class SessionKeys (
	@SerializedName("AppId") val appId : String,
	@SerializedName("Message") val message : String,
	@SerializedName("Token") val token : String,
	@SerializedName("UserId") val userId : String,
	@SerializedName("ValidToken") val validToken : Boolean,
	@SerializedName("Key") val key: String
)
