/*
 * Sync adapter for areas that supplies a new AreaUpdater and the AREA sync type to the
 * DataLayerSyncAdapter base. Before delegating to the base implementation, it checks the global
 * feature cache and skips the whole sync for freemium accounts.
 */
package com.ralsario.android.sales.universal.sync.area;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.sync.base.DataLayerSyncAdapter;

public class AreaSyncAdapter extends DataLayerSyncAdapter<AreaUpdater> {

    @SuppressWarnings("unused")
    public AreaSyncAdapter(final Context context, final boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @SuppressWarnings("unused")
    @SuppressLint("NewApi")
    public AreaSyncAdapter(final Context context, final boolean autoInitialize, final boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    /**
     * Each call builds a fresh AreaUpdater instead of reusing an earlier one.
     */
    @Override
    protected AreaUpdater createUpdater() {
        return new AreaUpdater();
    }

    @Override
    protected SyncType syncType() {
        return SyncType.AREA;
    }

    @Override
    public void onPerformTrackedSync(final Account account,
                                     final Bundle extras,
                                     final String authority,
                                     final ContentProviderClient provider,
                                     final SyncResult syncResult) {
        // Freemium accounts don't sync areas
        if (Application.getGlobalCache().getFeatures().getIsFreemiumAccount()) return;

        // Reached only for non-freemium accounts. The early return above leaves syncResult
        // untouched, so a freemium sync finishes with no errors or stats recorded.
        super.onPerformTrackedSync(
                account,
                extras,
                authority,
                provider,
                syncResult
        );
    }
}
