/*
 * Pairs returned news data with completion and sync-marker metadata.
 */
package com.ralsario.android.services.api

data class NewsSyncResponse(
    val data: NewsData,
    val meta: NewsResponseMetaData
)
