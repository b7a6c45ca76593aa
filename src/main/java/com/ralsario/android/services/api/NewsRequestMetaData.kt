/*
 * Holds an optional sync marker for a news request, null by default.
 */
package com.ralsario.android.services.api

data class NewsRequestMetaData(
    val syncMarker: String? = null
)
