/*
 * Lists the device's sync adapters that are user-visible and match this app's account type from
 * resources.
 */
package com.ralsario.android.sales.universal.nav

import android.content.ContentResolver
import android.content.SyncAdapterType

import com.ralsario.android.sales.universal.R

internal suspend fun MainActivity.visibleSyncs(): List<SyncAdapterType> {
    val accountType = getString(R.string.account_type)
    return ContentResolver.getSyncAdapterTypes().filter { it.isUserVisible && it.accountType == accountType }
}
