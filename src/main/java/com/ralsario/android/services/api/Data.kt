/*
 * Wraps the read-ID payload under a single readIds field.
 */
package com.ralsario.android.services.api

data class Data(
    val readIds: RequestReadIds
)
