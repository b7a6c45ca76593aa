/*
 * Adds an Authorization bearer header from one token shared by every instance. The token is read
 * on each call, so setting it affects later calls at once.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs every Slack API call with the bearer token of the Slack app. The tree holds no token, so
 * until one is set the calls go out unsigned and Slack answers ok = false.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = Companion.token
        // A null, empty or whitespace-only token leaves the request unchanged.
        val request = if (token.isNullOrBlank()) chain.request() else
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        return chain.proceed(request)
    }

    companion object {
        /**
         * JvmStatic lets Java code set the token as HeaderInterceptor.setToken.
         */
        @JvmStatic
        var token: String? = null
    }
}
