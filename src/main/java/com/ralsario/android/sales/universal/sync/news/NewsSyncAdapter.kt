/*
 * Sync adapter for news that creates a new NewsUpdater on each createUpdater call and gives
 * SyncType.NEWS as its sync type. It overrides onPerformTrackedSync only to gate the inherited
 * sync on account type.
 */
package com.ralsario.android.sales.universal.sync.news

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.features.lumberjack.SyncType
import com.ralsario.android.sales.universal.sync.base.DataLayerSyncAdapter

class NewsSyncAdapter(
    context: Context,
    autoInitialize: Boolean
) : DataLayerSyncAdapter<NewsUpdater>(context, autoInitialize) {

    override fun createUpdater(): NewsUpdater {
        return NewsUpdater()
    }

    override fun syncType(): SyncType {
        return SyncType.NEWS
    }

    override fun onPerformTrackedSync(
        account: Account?,
        extras: Bundle,
        authority: String,
        provider: ContentProviderClient,
        syncResult: SyncResult
    ) {
        // Freemium accounts return before the inherited sync runs. NewsUpdater also makes the same
        // check in updateNextPage.
        if (Application.globalCache.features.isFreemiumAccount) return
        super.onPerformTrackedSync(account, extras, authority, provider, syncResult)
    }
}
