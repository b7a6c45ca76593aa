/*
 * Holds one news message; every field is non-null, and tags keep list order.
 */
package com.ralsario.android.services.api

data class NewsMessage(
    val body: String,
    val date: String,
    val sentByUserId: String,
    val subject: String,
    val tags: List<String>
)
