/*
 * Defines the reporting operations that every tracker implements, and adds logUser, which builds
 * user identity values from the global cache and the API endpoint and hands them to
 * logUserProperties. Identifiers gain a server suffix only on development endpoints, so the same
 * user on different development servers gets distinct ids.
 */
package com.ralsario.android.util.tracking

import android.content.Context

import androidx.fragment.app.Fragment

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.profilesync.Company
import com.ralsario.android.sales.universal.profilesync.User
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.util.Log

/** A building block for reporting analytics. */
abstract class Tracker {
    
    abstract fun init(context: Context)

    abstract fun log(priority: Int, tag: String, message: String)

    abstract fun log(priority: Int, tag: String, message: String, t: Throwable?)

    abstract fun setKey(key: String, value: Any)

    abstract fun logException(t: Throwable)

    abstract fun logUserProperties(uniqueId: String?, systemAccountId: String?, email: String?, username: String?, roleProxy: String?, accountCategory: String?)

    /** Associate the currently-displayed activity with the given fragment. */
    abstract fun setCurrentScreen(fragment: Fragment)

    /**
     * Overrides cannot restate this default, so values is null for calls made through any Tracker
     * type.
     */
    abstract fun logEvent(name: String, values: Map<String, Any>? = null)

    fun logUser(user: User?, company: Company?, apiEndpoint: ApiEndpoint) {
        // accountCategory comes from the company even when user is null, so a null user still
        // reports it while the other five values stay null.
        val accountCategory = company?.getAccountCategory()
        var uniqueId: String? = null
        var systemAccountId: String? = null
        var email: String? = null
        var username: String? = null
        var roleProxy: String? = null

        if (user != null) {
            // values collected before a failure are still reported
            try {
                val globalCache: GlobalCache = Application.getGlobalCache()
                val serverSuffix = getServerSuffix(apiEndpoint)
                // For example, uniqueUserId 42 on a development endpoint whose current name is
                // staging gives "42:staging"; outside development it stays "42".
                uniqueId = "${globalCache.uniqueUserId}$serverSuffix"
                systemAccountId = "${globalCache.company.id}$serverSuffix"
                email = user.email
                username = user.userName
                roleProxy = user.roleProxy
            } catch (e: Exception) {
                logException(Exception("Error while collecting user details", e))
            }
        }

        logUserProperties(uniqueId, systemAccountId, email, username, roleProxy, accountCategory)
    }

    /**
     * Any failure while reading the endpoint is logged and yields an empty suffix, so the ids are
     * still built.
     */
    private fun getServerSuffix(apiEndpoint: ApiEndpoint) = try {
        if (apiEndpoint.isDevelopment) ":${apiEndpoint.current.name}" else ""
    } catch (t: Throwable) {
        Log.exception(t)
        ""
    }
    
    /** Record a benchmark event with its duration in milliseconds. */
    abstract fun recordBenchmark(name: String, millis: Long)
}
