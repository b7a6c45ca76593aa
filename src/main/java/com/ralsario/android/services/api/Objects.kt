/*
 * Maps string keys to news messages and defaults to an empty map.
 */
package com.ralsario.android.services.api

data class Objects(
    val newsMessages: Map<String, NewsMessage> = mutableMapOf(),
)
