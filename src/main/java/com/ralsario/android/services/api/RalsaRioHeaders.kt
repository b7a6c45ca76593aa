/*
 * Builds the HTTP header map attached to API requests. The init block fills the static headers
 * once per instance: app type, API version, timezone offset, user agent and app version. Each
 * buildHeaders call fetches a token through a blocking call and rewrites the Authorization entry.
 * Callers get a read-only view over that same mutable map, so later token refreshes show through
 * maps handed out earlier. The timezone header is fixed when the instance is built and does not
 * follow later changes to the device zone.
 */
package com.ralsario.android.services.api

import android.os.Build

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.auth.AuthenticationService

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * RalsaRio Application specific headers
 */

class RalsaRioHeaders {
    private val headers = HashMap<String, String>(5)// small number to start with
    /**
     * Collections.unmodifiableMap wraps without copying, so every write to headers is visible
     * through this view.
     */
    val immutableHeaders: Map<String, String> = Collections.unmodifiableMap(headers)

    /**
     * Rewrites the same key each time, so only the latest token is held, as "Bearer " followed by
     * the token.
     */
    private fun updateToken() {
        val token = AuthenticationService.getBlockingToken()
        // Bearer auth
        headers[HEADER_BEARER_AUTH] = TOKEN_PREFIX + token
    }

    /**
     * Blocks for as long as getBlockingToken does, then returns the shared view rather than a
     * snapshot.
     */
    fun buildHeaders(): Map<String, String> {
        updateToken()
        return immutableHeaders
    }

    init {
        headers[HEADER_APP_TYPE] = "universalSales"
        headers[HEADER_API_VERSION] = Companion.API_VERSION
        headers[HEADER_TIMEZONE] = timezone
        val app = Application.getInstance()
        val packageName = app.applicationContext.packageName
        // When the installer name is null, a fixed placeholder name is used instead, so the header
        // never contains "null" for this part.
        val packageInstaller = app.packageManager.getInstallerPackageName(packageName)
            ?: "RalsaRioPackageInstaller"
        // The user agent is a fixed app label followed by the installer and, in parentheses,
        // manufacturer, model, SDK level and Android release, separated by "; ".
        headers[HEADER_USER_AGENT] = ("RalsaRio/6.8(20210726); " +
                packageInstaller + "; (" + Build.MANUFACTURER + "; "
                + Build.MODEL + "; SDK " + Build.VERSION.SDK_INT + "; Android "
                + Build.VERSION.RELEASE + ")")
        headers[HEADER_X_APP_VERSION] = "6.8"
    }

    companion object {
        const val HEADER_APP_TYPE = "Sales-Rabbit-App-Type"
        const val HEADER_API_VERSION = "API-Version"
        private const val API_VERSION = "1.1"
        const val HEADER_TIMEZONE = "Timezone"
        const val HEADER_USER_AGENT = "User-Agent"
        const val HEADER_X_APP_VERSION = "X-APP-VERSION"
        private const val HEADER_ACCEPT_ENCODING = "Accept-Encoding"
        private const val DEBUG_ACCEPT_IDENTITY = "identity"
        const val SALES_RABBIT_AUTH = "Sales-Rabbit-Auth"
        private const val BETA_AUTH = "<BETA_AUTH_CREDENTIALS>"
        const val HEADER_BEARER_AUTH = "Authorization"
        const val TOKEN_PREFIX = "Bearer "
        const val WWW_AUTHENTICATE = "www-authenticate"

        @JvmStatic
        val timezone: String
            get() {
                // Locale.US keeps the offset digits in ASCII whatever the device language.
                return getTimezone(System.currentTimeMillis(), TimeZone.getDefault(), Locale.US)
            }

        @JvmStatic
        fun getTimezone(timeInMillis: Long, tz: TimeZone, locale: Locale): String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timeInMillis
            // The zone is set after the instant, so the point in time is kept and only the zone
            // used for the offset changes.
            cal.timeZone = tz
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
            // this getter is static.
            val tzFormat = SimpleDateFormat("ZZ", locale)
            tzFormat.calendar = cal
            return tzFormat.format(cal.time)
        }
    }
}
