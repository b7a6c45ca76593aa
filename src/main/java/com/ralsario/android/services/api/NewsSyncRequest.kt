/*
 * Wraps a request payload with metadata that carries the optional sync marker.
 */
package com.ralsario.android.services.api

data class NewsSyncRequest(
    val data: Data,
    val meta: NewsRequestMetaData
)
