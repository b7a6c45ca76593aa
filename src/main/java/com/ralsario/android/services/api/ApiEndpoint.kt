/*
 * Rebuilds the list of backend endpoints from RemoteConfig's region configuration on every read
 * and picks the current one by the name stored in private preferences. USA is always first in the
 * list, and the other regions appear only when they are configured. select writes the stored name,
 * and clearSharedPreferences forgets it.
 */
package com.ralsario.android.services.api

import android.content.Context
import com.ralsario.android.sales.universal.features.RemoteConfig

/**
 * The backend the app talks to. The regions and their URLs come from RemoteConfig's region
 * configuration; which region is current is kept in preferences (set from the sign-in token's
 * environment claim) and falls back to USA, the production region.
 */
class ApiEndpoint(context: Context, private val remoteConfig: RemoteConfig) {

    private val preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // Names are given here: Gson fills the region classes without their defaults.
    val endpoints: List<Endpoint>
        get() = remoteConfig.authRegionConfig.run {
            // listOfNotNull drops the regions that are absent from the configuration, and USA is
            // never dropped.
            listOfNotNull(
                Endpoint("USA", usa.sRS, usa.dL, isDevelopment = false),
                irl?.let { Endpoint("IRL", it.sRS, it.dL, isDevelopment = false) },
                jpn?.let { Endpoint("JPN", it.sRS, it.dL, isDevelopment = false, isInJapan = true) },
                stage?.let { Endpoint("STAGE", it.sRS, it.dL) },
                qa?.let { Endpoint("QA", it.sRS, it.dL) },
            )
        }

    val current: Endpoint
        get() {
            // The list is read once so that the match and the fallback come from the same
            // configuration.
            val all = endpoints
            val name = preferences.getString(KEY_ENDPOINT_NAME, null)
            // Matching ignores case, so a stored "usa" selects USA; a null or unknown name matches
            // nothing and returns the first entry.
            return all.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: all.first()
        }

    val isDevelopment: Boolean
        get() = current.isDevelopment

    /** Makes the named region current; an unknown name leaves the default in place. */
    fun select(name: String?) {
        // The name is stored as given, even when it is unknown; a null name removes the key.
        preferences.edit().putString(KEY_ENDPOINT_NAME, name).apply()
    }

    fun clearSharedPreferences() {
        // Clears every key in this preferences file, which brings back the first endpoint as
        // current.
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "com.ralsario.ApiEndpoint"
        private const val KEY_ENDPOINT_NAME = "endpoint_name"
    }
}
