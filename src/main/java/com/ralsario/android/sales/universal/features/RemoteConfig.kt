/*
 * Reads typed settings from a snapshot of one private preferences file. Each getter parses the
 * stored string, or the matching DEFAULTS entry when the key is missing or its value is not a
 * string. The snapshot is taken at construction and replaced only by forceFetch, which fetch calls
 * once 12 hours have passed since the last snapshot. Getters parse on every call, so a JSON
 * setting is decoded afresh each time, and a bad stored value throws from the getter that reads
 * it.
 */
package com.ralsario.android.sales.universal.features

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AISegment
import com.ralsario.android.services.api.AuthRegionConfig

/**
 * App settings that can change without a release: sync timing, data-grid AI segments, the
 * sign-in tenant and the region endpoints. Values are kept in their own preferences file, where a
 * delivered configuration (or a test, or the start command) puts them; a key that is absent reads
 * as its in-app default. fetch() re-reads the stored values at most once per cache period,
 * forceFetch() at once.
 */
class RemoteConfig(context: Context) {

    /**
     * The application context is used so that an Activity passed in is not kept alive by this
     * object.
     */
    private val preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private var values: Map<String, *> = preferences.all
    /**
     * Construction counts as a fetch, so fetch() does nothing for the first 12 hours.
     */
    private var lastFetch = System.currentTimeMillis()

    fun fetch() {
        // If the object is constructed at 08:00, fetch() at 19:59 keeps the snapshot; at 20:00 or
        // later it reloads.
        if (System.currentTimeMillis() - lastFetch >= CACHE_EXPIRATION_MS) forceFetch()
    }

    fun forceFetch() {
        values = preferences.all
        lastFetch = System.currentTimeMillis()
    }

    /**
     * getValue throws for a key with no default; every key the getters use has one.
     */
    private fun string(key: String): String = (values[key] as? String) ?: DEFAULTS.getValue(key)

    /** Minutes between short-interval syncs. */
    val shortSyncInterval: Double
        get() = string(SHORT_SYNC_INTERVAL).toDouble()

    /** Every n-th short sync also runs the long-interval syncs. */
    val longSyncMultiplier: Long
        get() = string(LONG_SYNC_MULTIPLIER).toLong().coerceAtLeast(1)

    /**
     * The default "{}" yields an empty map.
     */
    val dataGridV2AISegments: Map<String, DataGridV2AISegment>
        get() = gson.fromJson(string(DATA_GRID_V2_AI_SEGMENTS), object : TypeToken<Map<String, DataGridV2AISegment>>() {}.type)

    /** Region name to data-layer (DL) and portal (SRS) URLs. */
    val authRegionConfig: AuthRegionConfig
        get() = gson.fromJson(string(AUTH_REGION_CONFIG), AuthRegionConfig::class.java)

    val auth0Domain: String
        get() = string(AUTH0_DOMAIN)

    val auth0ClientId: String
        get() = string(AUTH0_CLIENT_ID)

    /** Base URL of the Faraday tile service (data grid), ending in '/'. */
    val faradayTilesUrl: String
        get() = string(FARADAY_TILES_URL)

    companion object {
        const val PREFS_NAME = "com.ralsario.RemoteConfig"
        const val SHORT_SYNC_INTERVAL = "short_sync_interval"
        const val LONG_SYNC_MULTIPLIER = "long_sync_multiplier"
        const val DATA_GRID_V2_AI_SEGMENTS = "data_grid_v2_ai_segments"
        const val AUTH_REGION_CONFIG = "auth_region_config"
        const val AUTH0_DOMAIN = "auth0_domain"
        const val AUTH0_CLIENT_ID = "auth0_client_id"
        const val FARADAY_TILES_URL = "faraday_tiles_url"
        // 12 × 60 × 60 × 1000 = 43,200,000 ms.
        private const val CACHE_EXPIRATION_MS = 12 * 60 * 60 * 1000L

        // Defaults are strings, so they go through the same parsing as stored values. A stored
        // long_sync_multiplier of "0" or below still reads as 1.
        private val DEFAULTS = mapOf(
            SHORT_SYNC_INTERVAL to "15",
            LONG_SYNC_MULTIPLIER to "4",
            DATA_GRID_V2_AI_SEGMENTS to "{}",
            AUTH_REGION_CONFIG to """{"USA":{"DL":"https://api.ralsario.example/","SRS":"https://app.ralsario.example/"}}""",
            AUTH0_DOMAIN to "login.ralsario.example",
            AUTH0_CLIENT_ID to "ralsario-android",
            FARADAY_TILES_URL to "https://tiles.ralsario.example/faraday/",
        )
    }
}
