/*
 * Holds one user profile as Gson decodes it from JSON. Each snake_case key maps to a camelCase
 * property through @SerializedName, while phone, skype, team and title match their JSON keys
 * unchanged. Every value is a plain String, Boolean or Int, with no nested objects.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection rather than through this constructor. A key missing
 * from the JSON leaves its non-null String property null and its Boolean or Int at false or 0. A
 * status_expiration number beyond Int range makes parsing fail.
 */
data class Profile(
    @SerializedName("always_active")
    val alwaysActive: Boolean,
    @SerializedName("api_app_id")
    val apiAppId: String,
    @SerializedName("avatar_hash")
    val avatarHash: String,
    @SerializedName("bot_id")
    val botId: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("display_name_normalized")
    val displayNameNormalized: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("image_1024")
    val image1024: String,
    @SerializedName("image_192")
    val image192: String,
    @SerializedName("image_24")
    val image24: String,
    @SerializedName("image_32")
    val image32: String,
    @SerializedName("image_48")
    val image48: String,
    @SerializedName("image_512")
    val image512: String,
    @SerializedName("image_72")
    val image72: String,
    @SerializedName("image_original")
    val imageOriginal: String,
    @SerializedName("is_custom_image")
    val isCustomImage: Boolean,
    @SerializedName("last_name")
    val lastName: String,
    val phone: String,
    @SerializedName("real_name")
    val realName: String,
    @SerializedName("real_name_normalized")
    val realNameNormalized: String,
    val skype: String,
    @SerializedName("status_emoji")
    val statusEmoji: String,
    @SerializedName("status_expiration")
    val statusExpiration: Int,
    @SerializedName("status_text")
    val statusText: String,
    @SerializedName("status_text_canonical")
    val statusTextCanonical: String,
    val team: String,
    val title: String
)
