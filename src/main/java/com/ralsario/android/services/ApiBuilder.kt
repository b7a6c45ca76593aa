/*
 * Builds a typed service from an optional client, service class and base URL.
 */
package com.ralsario.android.services

import okhttp3.OkHttpClient

interface ApiBuilder {
    fun <T, S> build(client: OkHttpClient?, service: Class<T>, baseUrl: String): S
}
