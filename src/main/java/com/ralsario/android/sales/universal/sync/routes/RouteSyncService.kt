/*
 * Hosts the route sync adapter for the system and keeps route sync state in one private
 * preferences file. The companion object holds that state: it requests syncs for the routes
 * authority, stores the last device sync time and the sync marker, and keeps trackers for deleted
 * waypoint and route ids in the same file, which clearSharedPreferences wipes. onCreate builds the
 * adapter that onBind later hands out.
 */
package com.ralsario.android.sales.universal.sync.routes

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.sync.IdTracker
import com.ralsario.android.sales.universal.sync.SyncServiceUtils
import java.util.Date
import kotlin.jvm.JvmStatic

class RouteSyncService : Service() {

    companion object {
        /**
         * Starts empty and nothing here assigns it; requestSync reads the authority from resources
         * instead.
         */
        var CONTENT_AUTHORITY = ""

        private const val LAST_ROUTE_SYNC_DEVICE = "last_route_sync_device"
        private const val SYNC_MARKER = "route_sync_marker"
        private const val SHARED_PREFS_NAME = "shared_prefs_route_sync"
        private const val DELETED_WAY_POINT_IDS = "deleted_way_points_ids"
        private const val DELETED_ROUTE_IDS = "deleted_routs_ids"

        val deletedWayPointIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_WAY_POINT_IDS)
        val deletedRouteIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_ROUTE_IDS)

        /**
         * Requests a sync of the routes provider authority.
         * @param isExpedited whether or not the sync should be expedited
         */
        fun requestSync(isExpedited: Boolean = false) {
            val authority = Application.getInstance().getString(R.string.provider_authority_routes)
            SyncServiceUtils.requestSync(authority, isExpedited)
        }

        /**
         * Reads 0 when never written, so an unsynced device reports Date(0), the epoch start.
         */
        var lastRouteSyncDevice: Date
            get() = Date(getSharedPreferences().getLong(LAST_ROUTE_SYNC_DEVICE, 0))
            set(date) {
                setLastRouteSyncDevice(date.time)
            }

        private fun setLastRouteSyncDevice(epochTime: Long) {
            // apply updates the in-memory value at once and writes to disk in the background.
            return getSharedPreferences().edit().putLong(LAST_ROUTE_SYNC_DEVICE, epochTime).apply()
        }

        /**
         * JvmStatic exposes a static getter and setter to Java callers; null means no marker is
         * stored, and setting null removes the key.
         */
        @JvmStatic
        var syncMarker: String?
            get() = getSharedPreferences().getString(SYNC_MARKER, null)
            set(marker) = getSharedPreferences().edit().putString(SYNC_MARKER, marker).apply()

        private fun getSharedPreferences(): SharedPreferences {
            return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE) }

        fun clearSharedPreferences() {
            getSharedPreferences().edit().clear().apply()
        }
    }

    private val sSyncAdapterLock = Any()
    private var sRoutSyncAdapter: RouteSyncAdapter? = null

    override fun onCreate() {
        synchronized(sSyncAdapterLock) {
            if (sRoutSyncAdapter == null) {
                sRoutSyncAdapter = RouteSyncAdapter(applicationContext, true, false)
            }
        }
    }

    /**
     * Relies on onCreate having run first, since the !! throws if the adapter was never built.
     */
    override fun onBind(intent: Intent?): IBinder = sRoutSyncAdapter!!.syncAdapterBinder
}
