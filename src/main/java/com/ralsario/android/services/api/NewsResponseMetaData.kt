/*
 * Response metadata pairing a completion flag with a non-null sync marker.
 */
package com.ralsario.android.services.api

data class NewsResponseMetaData(
    val completed: Boolean,
    val syncMarker: String
)
