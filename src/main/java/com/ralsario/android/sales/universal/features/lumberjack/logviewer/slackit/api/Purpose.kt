/*
 * Holds a purpose record decoded by Gson, renaming last_set to lastSet.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import com.google.gson.annotations.SerializedName

data class Purpose(
    val creator: String,
    @SerializedName("last_set")
    val lastSet: Int,
    val value: String
)
