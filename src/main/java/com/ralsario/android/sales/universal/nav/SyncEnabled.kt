/*
 * Reads whether automatic sync is turned on for the given account and the adapter's authority.
 */
package com.ralsario.android.sales.universal.nav

import android.accounts.Account
import android.content.ContentResolver
import android.content.SyncAdapterType

internal suspend fun syncEnabled(account: Account, sync: SyncAdapterType) =
    ContentResolver.getSyncAutomatically(account, sync.authority)
