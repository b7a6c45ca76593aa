/*
 * On snackbar dismissal, rechecks the master auto-sync switch: if it is on, per-sync checks start;
 * if it is still off, only the check time is recorded.
 */
package com.ralsario.android.sales.universal.nav

import android.content.ContentResolver

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class AutoSyncSnackbarCallback(private val activity: MainActivity) :
    BaseTransientBottomBar.BaseCallback<Snackbar>() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        // Runs for any dismissal event, since the event code is not inspected.
        if (ContentResolver.getMasterSyncAutomatically()) {
            activity.checkSyncsEnabled()
        } else {
            activity.lastSyncSettingsCheck = System.currentTimeMillis()
        }
    }
}
