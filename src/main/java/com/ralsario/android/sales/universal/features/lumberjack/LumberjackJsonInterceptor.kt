/*
 * Times each call and passes LumberjackRepository the URL and start time plus two text blocks. The
 * first holds the request line, headers and body; the second holds the status with the URL and
 * elapsed milliseconds, then headers and body.
 */
package com.ralsario.android.sales.universal.features.lumberjack

import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Network interceptor that records each request and its response (titles, headers, bodies) in
 * LumberjackRepository, which keeps only the sync calls.
 */
class LumberjackJsonInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val time = System.currentTimeMillis()
        // Writes the body into a buffer to read it as UTF-8; a request without a body records an
        // empty string.
        val requestBody = request.body?.let { body ->
            Buffer().also { body.writeTo(it) }.readUtf8()
        } ?: ""
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        // peekBody copies at most 16 MiB without consuming the original, so the caller can still
        // read the full body.
        val responseBody = response.peekBody(MAX_BODY_BYTES).string()
        LumberjackRepository.save(
            request.url,
            time,
            "${request.method} ${request.url}",
            headersText(request.headers),
            requestBody,
            "${response.code} ${response.message} ${request.url} (${tookMs}ms)",
            headersText(response.headers),
            responseBody
        )
        return response
    }

    private fun headersText(headers: Headers) =
        headers.joinToString("\n") { (name, value) -> "$name: $value" }

    private companion object {
        const val MAX_BODY_BYTES = 16L * 1024 * 1024
    }
}
