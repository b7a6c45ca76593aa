/*
 * An Android Service that creates one NewsSyncAdapter in onCreate and returns that adapter's
 * binder from onBind. Its companion holds news sync state in the private preferences file
 * shared_prefs_news_sync. That state is the server sync marker, which NewsUpdater reads and writes
 * through the wrapper, and a read-ID tracker. requestSync reads the news provider authority from
 * resources and passes it, with the expediated flag, to SyncServiceUtils.
 */
package com.ralsario.android.sales.universal.sync.news

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.sync.IdTracker
import com.ralsario.android.sales.universal.sync.SyncServiceUtils

class NewsSyncService : Service() {
    companion object {
        private const val SYNC_MARKER = "news_sync_marker"
        private const val NEWS_SHARED_PREF_NAME = "shared_prefs_news_sync"
        private const val READ_NEWS_IDS = "read_news_ids"

        @JvmField
        var CONTENT_AUTHORITY: String = ""

        private val sharedPreferences: SharedPreferences
            get() = Application.instance.getSharedPreferences(NEWS_SHARED_PREF_NAME, Context.MODE_PRIVATE)

        fun requestSync(expediated: Boolean = false) {
            val authority = Application.instance.getString(R.string.provider_authority_news)
            SyncServiceUtils.requestSync(authority, expediated)
        }

        /**
         * This is null until a marker is first saved. apply() commits in memory at once and writes
         * to disk in the background.
         */
        var syncMarker: String?
            get() = sharedPreferences.getString(SYNC_MARKER, null)
            set(value) {
                sharedPreferences.edit().putString(SYNC_MARKER, value).apply()
            }

        /**
         * Removes every key in the news preferences file, including the sync marker.
         */
        fun clearNewsPreferences() {
            sharedPreferences.edit().clear().apply()
        }

        /**
         * The tracker is built with the same preferences file name as the marker, under the
         * READ_NEWS_IDS key.
         */
        val readNewsIdTracker: IdTracker =
            IdTracker(NEWS_SHARED_PREF_NAME, READ_NEWS_IDS)
    }

    private val syncAdapterLock = Any()
    private var newsSyncAdapter: NewsSyncAdapter? = null

    /**
     * Returns null if onCreate has not yet created the adapter.
     */
    override fun onBind(intent: Intent): IBinder? {
        return newsSyncAdapter?.getSyncAdapterBinder()
    }

    override fun onCreate() {
        synchronized(syncAdapterLock) {
            newsSyncAdapter = NewsSyncAdapter(applicationContext, true)
        }
    }
}
