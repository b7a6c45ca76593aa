/*
 * Organization sync adapter that reuses the shared data-layer sync flow with OrganizationUpdater
 * as its updater. It skips the sync entirely for freemium accounts.
 */
package com.ralsario.android.sales.universal.sync.organization;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.sync.base.DataLayerSyncAdapter;

public class OrganizationSyncAdapter extends DataLayerSyncAdapter<OrganizationUpdater> {

    public OrganizationSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    public OrganizationSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override public void onPerformTrackedSync(
        Account account,
        Bundle extras,
        String authority,
        ContentProviderClient provider,
        SyncResult syncResult
    ) {
        // Returning here leaves syncResult untouched and never enters the parent's sync flow. The
        // flag is read on every sync, so a change takes effect without rebuilding the adapter.
        if (Application.getGlobalCache().getFeatures().getIsFreemiumAccount()) {
            return;
        }

        super.onPerformTrackedSync(account, extras, authority, provider, syncResult);
    }

    @Override
    protected OrganizationUpdater createUpdater() {
        return new OrganizationUpdater();
    }

    @Override protected SyncType syncType() {
        // Passed to the parent as this adapter's sync type.
        return SyncType.USER;
    }
}
