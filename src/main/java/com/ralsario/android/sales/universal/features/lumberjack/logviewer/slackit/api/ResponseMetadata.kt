/*
 * Wraps the single next_cursor string that Gson maps onto nextCursor.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import com.google.gson.annotations.SerializedName

data class ResponseMetadata(
    @SerializedName("next_cursor")
    val nextCursor: String
)
