/*
 * Turns a Retrofit response into one value: the body on success; otherwise the error body text,
 * which is logged as a warning; or null when neither exists.
 */
package com.ralsario.android.services.faraday

import retrofit2.Response

internal class ResponseProcessor(
    private val response: Response<Any?>?,
    private val service: FaradayApiServiceImpl,
) {
    fun run(): Any? {
        if (response != null && response.isSuccessful) {
            return response.body() ?: return null
        } else {
            try {
                return response?.errorBody()?.string()?.let {
                    service.logWrapper.w(it)
                    it
                }
            } catch (e: Throwable) {
                service.logWrapper.exception(e)
                // If reading the error body fails, the Throwable itself is returned, so callers
                // get an exception object in place of text.
                return e
            }
        }
    }
}
