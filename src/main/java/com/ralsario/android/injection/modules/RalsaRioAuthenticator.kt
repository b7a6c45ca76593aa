/*
 * Decides what to do with an HTTP auth failure from plain values, without depending on any HTTP
 * library type. For a recognized 401 it reads an error code from the JSON body. It then either
 * returns a retried request built by the caller's resumeCallback with a fresh bearer token, or
 * clears stored credentials and logs the user out through LoggedInSubject. A null result means no
 * retry.
 */
package com.ralsario.android.injection.modules

import com.auth0.android.authentication.storage.CredentialsManagerException
import com.ralsario.android.sales.universal.auth.AuthenticationService
import com.ralsario.android.sales.universal.auth.LoggedInSubject
import com.ralsario.android.util.Log
import com.ralsario.android.util.logEvent
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class RalsaRioAuthenticator(private val loggedInSubject: LoggedInSubject) {
    /**
     * T is whatever the callback builds, such as an OkHttp Request. The body supplier is invoked
     * only for a 401 carrying the expected challenge header.
     */
    fun <T> authenticateClient(
        responseCode: Int,
        responseBody: () -> String?,
        responseHeaders: Map<String, String>,
        url: String,
        resumeCallback: (String, String) -> T
    ): T? {
        when (responseCode) {
            401 -> {
                // Header names are matched case-insensitively by lowercasing keys, but the value
                // must match exactly. A 401 without it is only logged and does not log the user
                // out.
                if ("Sales-Rabbit-Auth" == responseHeaders.toLowerCaseKeys()["www-authenticate"]) {
                    try {
                        // Expects a body shaped like {"error":{"code":"ATHEXP"}}. A missing
                        // "error" object or "code" string makes org.json throw JSONException,
                        // which is handled below as an invalid body.
                        val error = responseBody()
                            ?.let { JSONObject(it) }
                            ?.getJSONObject("error")
                            ?.getString("code")
                            ?: run {
                                Log.exception(IllegalStateException("Missing 401 response body"))
                                clearAndLogout(loggedInSubject, url)
                                return null
                            }
                        // Only ATHEXP returns early. ATHFAL and any other code fall through to
                        // clearAndLogout, and unknown codes are reported first.
                        when (error) {
                            // Expired token: retry the request with a fresh one
                            "ATHEXP" -> {
                                logEvent("token_expired", mapOf("url" to url))
                                // If anything in this try block throws
                                // CredentialsManagerException, the user is logged out instead of
                                // the request being retried.
                                return resumeCallback("Authorization", "Bearer ${AuthenticationService.getBlockingToken()}")
                            }
                            "ATHFAL" -> {
                            }
                            else -> Log.exception(IllegalStateException("Error message is - $error"))
                        }
                        clearAndLogout(loggedInSubject, url)
                    } catch (e: JSONException) {
                        Log.e(TAG,"Invalid 401 response body: $responseBody")
                        Log.exception(IllegalStateException("Invalid 401 response body"))
                        clearAndLogout(loggedInSubject, url)
                    } catch (e: CredentialsManagerException) {
                        Log.exception(e)
                        clearAndLogout(loggedInSubject, url)
                    }
                } else {
                    logHeaders("Response Headers:", responseHeaders)
                    Log.exception(IllegalStateException("Unknown 401 response"))
                }
            }

            // A 403 always logs the user out without reading the body or retrying.
            403 -> clearAndLogout(loggedInSubject, url)
            else -> {
                Log.e(TAG,"Unknown error $responseCode")
                Log.exception(IllegalStateException("$responseCode response"))
            }
        }
        return null
    }

    private fun clearAndLogout(loggedInSubject: LoggedInSubject, url: String) {
        logEvent("auth_failure", mapOf("url" to url))
        AuthenticationService.clearCredentials()
        loggedInSubject.logOut()
    }

    /**
     * Locale.ROOT makes the lowercasing independent of the device locale. Keys that differ only in
     * case collapse into one entry.
     */
    private fun Map<String, String>.toLowerCaseKeys() = mapKeys { it.key.lowercase(Locale.ROOT) }

    companion object {
        private val TAG = RalsaRioAuthenticator::class.simpleName!!

        /**
         * Also used by the OkHttp adapter. It writes each header as "name: value" on its own line
         * within one debug entry.
         */
        fun logHeaders(label: String, headers: Map<String, String>) {
            Log.d(TAG, label)
            Log.d(TAG, buildString {
                headers.forEach { (k, v) -> appendLine("$k: $v") }
            })
        }
    }
}
