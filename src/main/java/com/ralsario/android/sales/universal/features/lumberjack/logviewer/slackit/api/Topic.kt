package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import com.google.gson.annotations.SerializedName

/**
 * A channel's topic, shaped like Purpose.
 */
data class Topic(
    val creator: String,
    @SerializedName("last_set")
    val lastSet: Int,
    val value: String
)
