/*
 * Turns the resolver's sync status changes into start and finish callbacks. On each change it asks
 * whether any non-null account has the authority's sync active or pending, and it reports only
 * when that answer flips. Removal on finish happens only if the registering code has stored the
 * listener handle in providerHandle by then.
 */
package com.ralsario.android.sales.universal.sync

import android.accounts.Account
import android.content.ContentResolver
import android.os.Handler
import android.os.Looper

/**
 * Watches one sync authority on the given accounts, for a single sync run: the callback hears when
 * a sync becomes pending or active and when it has finished. After the finish the observer takes
 * itself off the ContentResolver through [providerHandle] (the handle addStatusChangeListener
 * returned). Callbacks arrive on the main thread.
 */
class SyncStatusObserver(
    private val accounts: Array<Account?>,
    private val authority: String,
    private val callback: Callback,
) : android.content.SyncStatusObserver {

    interface Callback {
        fun onSyncStarted()
        fun onSyncFinished()
    }

    /**
     * Cleared once the listener is removed, so a later finish does not try to remove it again.
     */
    var providerHandle: Any? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Last reported state; it starts false, so the first change that finds a sync running reports
     * a start.
     */
    private var syncing = false

    override fun onStatusChanged(which: Int) {
        // With no non-null accounts this is always false, and nothing is ever reported.
        val running = accounts.filterNotNull().any {
            ContentResolver.isSyncActive(it, authority) || ContentResolver.isSyncPending(it, authority)
        }
        // The compare and the set share one lock, so two status changes arriving together cannot
        // both report the same flip.
        synchronized(this) {
            if (running == syncing) return
            syncing = running
        }
        if (running) {
            mainHandler.post { callback.onSyncStarted() }
        } else {
            providerHandle?.let { ContentResolver.removeStatusChangeListener(it) }
            providerHandle = null
            mainHandler.post { callback.onSyncFinished() }
        }
    }
}
