/*
 * Lists deleted news message IDs, empty when none are given.
 */
package com.ralsario.android.services.api

data class DeletedIds(
    val newsMessages: List<String> = emptyList()
)
