/*
 * Schedules sync requests for the app's account from `appStarted` until `appStopped` brings the
 * start count back to zero. A looper thread, started on first use of the handler, runs a task that
 * reposts itself. Each run requests the short-interval syncs, and every `longIntervalMultiple`-th
 * run also requests the long-interval ones and asks for a location fix. Location callbacks store a
 * throttled user location through the DAO session on the IO dispatcher and then request a location
 * sync. Companion helpers turn on automatic sync, clear stored sync preferences and issue one-off
 * requests through `ContentResolver`.
 */
package com.ralsario.android.sales.universal.sync

import android.accounts.Account
import android.content.ContentResolver
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.features.RemoteConfig
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.sales.universal.sync.locations.LocationSyncService
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlaySyncService
import com.ralsario.android.sales.universal.sync.news.NewsSyncService
import com.ralsario.android.sales.universal.sync.organization.OrganizationSyncService
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncService
import com.ralsario.android.sales.universal.sync.routes.RouteSyncService
import com.ralsario.android.sales.universal.sync.salesmaterials.SalesMaterialSyncService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Registered as a location listener only while `recordUserLocation` waits for a fix, and both
 * intervals are read from `remoteConfig` each time they are used.
 */
class SyncServiceUtils(private val remoteConfig: RemoteConfig) : LocationManager.OnLocationUpdatedListener {
    private val locationManager: LocationManager
    /**
     * Millisecond time of the last short-interval run that found an account; while it is null,
     * `startAllPeriodicSyncs` posts at once.
     */
    private var lastPeriodicSync: Long? = null
    /**
     * `appStarted` calls minus `appStopped` calls; periodic syncs stop only when this reaches
     * zero.
     */
    private var appStarts = 0
    /**
     * Number of `syncTask` runs, taken modulo `longIntervalMultiple`, so the multiplier must be
     * nonzero because it is used as a divisor.
     */
    private var syncCount: Long = 0
    /**
     * Starts the scheduler thread on first access and blocks until that thread has built its
     * `Handler`, so every post goes to the looper thread.
     */
    private val handler: Handler by lazy {
        val thread = SyncSchedulerThread()
        thread.start()

        synchronized(thread.lock) {
            // Checking the volatile field in a loop covers wakeups that come early and a
            // `notifyAll` that happens before this thread waits.
            while(thread.handler == null) {
                try {
                    thread.lock.wait()
                } catch (ex: InterruptedException) {
                    // Restores the interrupt flag and loops to check the handler again.
                    Thread.currentThread().interrupt()
                }
            }
        }
        thread.handler!!
    }

    init {
        // Resolved once, at construction, from the injection graph.
        locationManager = StaticLocationManagerInjector.locationManager
    }


    /**
     * Counts every start but schedules only for a logged-in user; a repeated call restarts the
     * schedule instead of adding a second chain.
     */
    fun appStarted() {
        appStarts++
        if (Application.isLoggedIn()) {
            startAllPeriodicSyncs()
        }
    }

    /**
     * An unmatched extra call drives the count below zero, and then no later stop reaches zero.
     */
    fun appStopped() {
        appStarts--
        if (appStarts == 0) {
            stopAllPeriodicSyncs()
        }
    }

    private fun startAllPeriodicSyncs() {
        // Removing pending runs first keeps a single `syncTask` chain on the handler.
        stopAllPeriodicSyncs()
        // Example: with `shortSyncInterval` 5 the period is 300000 ms, so a last run 120000 ms ago
        // delays the next run by 180000 ms, while no record or 300000 ms or more runs it
        // immediately.
        val elapsed = lastPeriodicSync?.let { System.currentTimeMillis() - it }
        if (elapsed != null && elapsed < periodicInterval) {
            handler.postDelayed(syncTask, periodicInterval - elapsed)
        } else {
            // Perform small interval tasks NOW
            handler.post(syncTask)
        }
    }

    private fun stopAllPeriodicSyncs() {
        handler.removeCallbacks(syncTask)
    }

    /**
     * Runs on the scheduler thread and reposts itself after each run, so it keeps going until
     * `stopAllPeriodicSyncs` removes it.
     */
    private val syncTask: Runnable = object : Runnable {
        override fun run() {
            requestAllShortIntervalSyncs()
            // The post-increment makes run 0 include long syncs; with multiplier 3, runs 0, 3 and
            // 6 do.
            if (syncCount++ % longIntervalMultiple == 0L) {
                requestAllLongIntervalSyncs()
            }
            handler.postDelayed(this, periodicInterval)
        }
    }

    /**
     * `shortSyncInterval` is multiplied by 60000, so it is treated as minutes, and it is re-read
     * for every post.
     */
    private val periodicInterval: Long
        get() = (60000 * remoteConfig.shortSyncInterval).toLong()

    private val longIntervalMultiple: Long
        get() = remoteConfig.longSyncMultiplier

    private fun requestAllShortIntervalSyncs() {
        val account = Application.getAccount()
        if (account != null) {
            // Recorded only when an account exists, so runs without one do not delay a later
            // restart.
            lastPeriodicSync = System.currentTimeMillis()
            requestSync(account, LeadSyncService.CONTENT_AUTHORITY, false)
            requestSync(account, AreaSyncService.CONTENT_AUTHORITY, false)
        }
    }

    private fun requestAllLongIntervalSyncs() {
        val account = Application.getAccount()
        if (account != null) {
            // The location fix arrives later through the listener callbacks, which then request
            // the location sync on their own.
            recordUserLocation()
            requestSync(account, RouteSyncService.CONTENT_AUTHORITY, false)
            requestSync(account, ProfileSyncService.CONTENT_AUTHORITY, false)
            requestSync(account, OrganizationSyncService.CONTENT_AUTHORITY, false)
            requestSync(account, SalesMaterialSyncService.CONTENT_AUTHORITY, false)
            requestSync(account, MapOverlaySyncService.CONTENT_AUTHORITY, false)
            requestSync(account, NewsSyncService.CONTENT_AUTHORITY, false)
        }
    }

    private fun recordUserLocation() {
        // Without permission no fix is sought, but the location sync is still requested.
        if (locationManager.hasLocationPermission()) {
            locationManager.addLocationListener(this)
        } else {
            requestLocationSync()
        }
    }

    override fun currentLocationFound(currentLocation: Location) {
        // Unregisters on the first result, so each `recordUserLocation` call handles one fix.
        locationManager.removeLocationListener(this)
        //If it's time, save current location update
        GlobalScope.launch(Dispatchers.IO) {
            val lat = currentLocation.latitude
            val lng = currentLocation.longitude
            // Skips a fix at exactly 0,0 and stores one only if more than 50000 ms have passed
            // since the last recorded time; with a last record at T, a fix at T+40000 is not
            // stored.
            if ((lat != 0.0 || lng != 0.0) && LocationSyncService.getLastLocationRecordedTime() < Date().time - LOCATION_INTERVAL_MILLIS) {
                val date = Date()
                // The same `Date` feeds the throttle timestamp and the stored row, and the
                // timestamp is written before the insert.
                LocationSyncService.setLastLocationRecordedTime(date.time)
                Application.daoSession.userLocationDao.insert(UserLocation(
                        LoggedInUser.getInstance().userId, date, lat, lng).apply { clientUniqueId = java.util.UUID.randomUUID().toString() })
            }
            //Save locations for sync
            requestLocationSync()
        }
    }

    /**
     * Shared by the permission-denied path and by the coroutine after a fix is handled.
     */
    internal fun requestLocationSync() {
        val account = Application.getAccount()
        if (account != null) {
            requestSync(account, LocationSyncService.CONTENT_AUTHORITY, false)
        }
    }

    /**
     * Requests the location sync even without a new fix.
     */
    override fun failedToGetLocation() {
        locationManager.removeLocationListener(this)
        //Save locations for sync
        val account = Application.getAccount()
        if (account != null) {
            requestSync(account, LocationSyncService.CONTENT_AUTHORITY, false)
        }
    }

    /**
     * Each read of `locationManager` builds and injects a new instance and returns what the graph
     * supplies.
     */
    class StaticLocationManagerInjector {
        @Inject
        lateinit var internalLocationManager: LocationManager

        init {
            ObjectGraph.getInjector().inject(this)
        }

        companion object {
            internal val locationManager: LocationManager
                get() {
                    val injectorInstance = StaticLocationManagerInjector()
                    return injectorInstance.internalLocationManager
                }
        }
    }

    /**
     * Hosts the looper that all periodic posts run on.
     */
    private class SyncSchedulerThread: Thread("SyncScheduler") {
        @Volatile
        var handler: Handler? = null
        val lock = java.lang.Object()

        override fun run() {
            Looper.prepare()

            // Written before `notifyAll` and volatile, so the waiting thread sees it once woken or
            // on its next check.
            handler =  Handler(Looper.myLooper()!!)

            synchronized(lock) {
                lock.notifyAll()
            }

            // Blocks for as long as the looper runs.
            Looper.loop()
        }
    }

    companion object {
        /**
         * Minimum gap between stored user locations.
         */
        private const val LOCATION_INTERVAL_MILLIS: Long = 50000
        /**
         * Turns on automatic sync for nine authorities, including `LocationSyncService`, which the
         * periodic task requests only after location handling.
         */
        fun setSyncAutomatically(account: Account) {
            ContentResolver.setSyncAutomatically(account, LeadSyncService.CONTENT_AUTHORITY, true)
            ContentResolver.setSyncAutomatically(account, AreaSyncService.CONTENT_AUTHORITY, true)
            ContentResolver.setSyncAutomatically(account, RouteSyncService.CONTENT_AUTHORITY, true)
            ContentResolver.setSyncAutomatically(account, LocationSyncService.CONTENT_AUTHORITY, true)
            ContentResolver.setSyncAutomatically(account, ProfileSyncService.CONTENT_AUTHORITY, true)
            ContentResolver.setSyncAutomatically(account, OrganizationSyncService.CONTENT_AUTHORITY, true)
            ContentResolver.setSyncAutomatically(account, SalesMaterialSyncService.CONTENT_AUTHORITY, true)
            ContentResolver.setSyncAutomatically(account, MapOverlaySyncService.CONTENT_AUTHORITY, true)
            ContentResolver.setSyncAutomatically(account, NewsSyncService.CONTENT_AUTHORITY, true)
        }

        @JvmStatic
        fun resetSyncTimestamps() {
            LeadSyncService.clearSharedPreferences()
            AreaSyncService.clearSharedPreferences()
            RouteSyncService.clearSharedPreferences()
            LocationSyncService.clearSharedPreferences()
            ProfileSyncService.clearSharedPreferences()
            OrganizationSyncService.clearSharedPreferences()
            MapOverlaySyncService.clearSharedPreferences()
            NewsSyncService.clearNewsPreferences()
        }

        @JvmStatic
        fun requestSync(authority: String, expedited: Boolean) {
            Application.getAccount()?.let { requestSync(it, authority, expedited) }
        }

        private fun requestSync(account: Account, authority: String, expedited: Boolean) {
            // Pass the settings flags
            val settingsBundle: Bundle
            // Expedited requests send the `force` and `expedited` extras, which Android's sync
            // framework reads as a manual, expedited sync; otherwise an empty bundle is passed, as
            // every periodic request here does.
            if (expedited) {
                settingsBundle = Bundle()
                settingsBundle.putBoolean("force", true)
                settingsBundle.putBoolean("expedited", true)
            } else {
                settingsBundle = Bundle.EMPTY
            }
            ContentResolver.requestSync(account, authority, settingsBundle)
        }
    }
}
