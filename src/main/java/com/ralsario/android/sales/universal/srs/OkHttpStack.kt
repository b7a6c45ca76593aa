/*
 * Adapts Volley requests to OkHttp so they can run on a shared, injected client. executeRequest
 * copies the URL and headers, sets the method and body through setConnectionParametersForRequest,
 * and runs the call synchronously. It then turns the status, headers and body stream into a Volley
 * HttpResponse. createRequestBody builds an OkHttp body from a Volley body using the request's
 * content type, and mapHeaders converts the response headers. The client is the only state the
 * class holds.
 */
package com.ralsario.android.sales.universal.srs

import com.android.volley.AuthFailureError
import com.android.volley.Header
import com.android.volley.Request
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.HttpResponse
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * An implementation of a Volley [BaseHttpStack] which uses OkHttp under the hood.
 */
class OkHttpStack(private val client: OkHttpClient) : BaseHttpStack() {
    @Throws(IOException::class, AuthFailureError::class)
    override fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>): com.android.volley.toolbox.HttpResponse {
        val okHttpRequestBuilder = okhttp3.Request.Builder()

        okHttpRequestBuilder.url(request.url)

        val headers = request.headers
        // addHeader appends rather than replaces, so a name present in both the request headers
        // and additionalHeaders is sent twice, request value first.
        headers.keys.forEach { name -> okHttpRequestBuilder.addHeader(name, headers.getValue(name)) }
        additionalHeaders.keys.forEach { name -> okHttpRequestBuilder.addHeader(name, additionalHeaders.getValue(name)) }
        setConnectionParametersForRequest(okHttpRequestBuilder, request)

        val okHttpRequest = okHttpRequestBuilder.build()
        val okHttpCall = client.newCall(okHttpRequest)

        // Runs through the Firebase Performance wrapper for OkHttp, blocking the calling thread;
        // network failures surface as IOException.
        val okHttpResponse: okhttp3.Response = FirebasePerfOkHttpClient.execute(okHttpCall)

        val statusCode = okHttpResponse.code
        val responseHeaders = mapHeaders(okHttpResponse.headers)
        val responseBody = okHttpResponse.body

        // contentLength() is -1 when the length is unknown, so -1 is passed on in that case and 0
        // only when there is no body at all.
        return HttpResponse(
            statusCode,
            responseHeaders,
            responseBody?.contentLength()?.toInt() ?: 0,
            responseBody?.byteStream(),
        )
    }

    /**
     * Maps okhttp3.Headers into a list of Volley's Header object
     * @param responseHeaders okHttp3 Headers
     * @return a list of Volley Header object
     */
    private fun mapHeaders(responseHeaders: Headers): List<Header> {
        // Walking by index keeps repeated names as separate entries, e.g. two Set-Cookie lines
        // become two Header objects in the original order.
        return (0 until responseHeaders.size).map { i ->
            Header(responseHeaders.name(i), responseHeaders.value(i))
        }
    }

    @Throws(AuthFailureError::class)
    private fun setConnectionParametersForRequest(
        builder: okhttp3.Request.Builder,
        request: Request<*>,
    ) {
        when (request.method) {
            Request.Method.DEPRECATED_GET_OR_POST -> {
                // This is the deprecated way that needs to be handled for backwards compatibility.
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                val postBody = request.body
                // With a null body nothing is set, so the builder keeps its default GET.
                if (postBody != null) {
                    builder.post(postBody.toRequestBody(request.bodyContentType.toMediaType()))
                }
            }
            Request.Method.GET ->
                builder.get()
            // DELETE accepts a missing body, so null is passed through unchanged.
            Request.Method.DELETE -> builder.delete(createRequestBody(request))
            Request.Method.POST ->
                builder.post(createRequestBody(request) ?: ByteArray(0).toRequestBody())
            Request.Method.PUT ->
                builder.put(createRequestBody(request) ?: ByteArray(0).toRequestBody())
            Request.Method.HEAD -> builder.head()
            Request.Method.OPTIONS -> builder.method("OPTIONS", null)
            Request.Method.TRACE -> builder.method("TRACE", null)
            Request.Method.PATCH ->
                builder.patch(createRequestBody(request) ?: ByteArray(0).toRequestBody())
            else -> throw IllegalStateException("Unknown method type.")
        }
    }

    /**
     * Returns null when the request has no body, leaving each caller to choose its own fallback.
     */
    @Throws(AuthFailureError::class)
    private fun createRequestBody(r: Request<*>): RequestBody? {
        val body = r.body ?: return null
        return body.toRequestBody(r.bodyContentType.toMediaType())
    }
}
