/*
 * Snackbar callback that holds a position in the sync list so checking can resume after the
 * snackbar is dismissed.
 */
package com.ralsario.android.sales.universal.nav

import android.content.SyncAdapterType

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class SyncSnackbarCallback(
    private val activity: MainActivity,
    private val index: Int,
    private val syncs: List<SyncAdapterType>
) : BaseTransientBottomBar.BaseCallback<Snackbar>() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        // Moves on to the next index whether or not enable was tapped.
        activity.checkSyncEnabled(index + 1, syncs)
    }
}
