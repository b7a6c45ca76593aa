package com.ralsario.shared.network

import io.ktor.http.Headers
import io.ktor.http.headersOf

interface RalsaRioHeaders {
    /**
     *Returns a [Map] of header keys and their string values
     */
    fun buildHeaders(): Map<String, String>

    fun buildKtorHeaders() : Headers{
        // Wraps each value in a one-element list, since Ktor headers hold a list of values per
        // name.
        return headersOf(*buildHeaders().map{(k,v) -> k to listOf(v)}.toTypedArray())
    }
}
