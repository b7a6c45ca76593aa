/*
 * Carries news message ids as a list of strings.
 */
package com.ralsario.android.services.api

data class ReadIds(
    val newsMessages: List<String>
)
