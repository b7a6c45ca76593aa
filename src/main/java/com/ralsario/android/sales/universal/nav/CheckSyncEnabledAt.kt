package com.ralsario.android.sales.universal.nav

import android.content.ContentResolver
import android.content.SyncAdapterType

import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Checks the sync at the given index; a disabled sync gets a snackbar offering to enable it,
// and the next sync is checked once the snackbar is dismissed.
internal suspend fun MainActivity.checkSyncEnabledAt(
    syncs: List<SyncAdapterType>,
    index: Int
) {
    // With no account nothing is checked and no check time is recorded.
    val account = Application.getAccount() ?: return
    val sync = syncs.getOrNull(index)
    // Past the end of the list means every sync was checked.
    if (sync == null) {
        lastSyncSettingsCheck = System.currentTimeMillis()
        return
    }
    val info = packageManager.resolveContentProvider(sync.authority, 0)
    // Null when no provider resolves for the authority.
    val name = info?.loadLabel(packageManager)

    // The sync setting is read off the main thread.
    val disabled = !withContext(Dispatchers.IO) { syncEnabled(account, sync) }
    if (disabled) {
        // Without a snackbar view the chain stops here and later syncs go unchecked.
        snackbarView?.let {
            Snackbar.make(
                it,
                getString(R.string.sync_disabled, name),
                7000
            )
                .setAction(R.string.enable) {
                    ContentResolver.setSyncAutomatically(account, sync.authority, true)
                }
                .addCallback(SyncSnackbarCallback(this, index, syncs))
                .show()
        }
    } else {
        checkSyncEnabled(index + 1, syncs)
    }
}
