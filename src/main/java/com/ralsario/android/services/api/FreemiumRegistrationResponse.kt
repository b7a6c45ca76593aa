/*
 * Holds a registration reply's numeric code, a nullable message and nullable string lists keyed by
 * name.
 */
package com.ralsario.android.services.api

data class FreemiumRegistrationResponse(
    val code: Int,
    val data: Map<String, List<String>>?,
    val message: String?,
)
