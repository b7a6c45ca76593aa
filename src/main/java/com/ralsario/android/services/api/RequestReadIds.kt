/*
 * Request body that carries news message ids as a string list.
 */
package com.ralsario.android.services.api

data class RequestReadIds(val newsMessages: List<String>)
