/*
 * Hosts one SalesMaterialSyncAdapter that every instance of this service shares, and hands its
 * binder to the sync framework. The static requestSync methods ask for a sales material sync on
 * this service's content authority.
 */
package com.ralsario.android.sales.universal.sync.salesmaterials;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;

public class SalesMaterialSyncService extends Service {

    public static final String CONTENT_AUTHORITY = Application.getInstance().getString(R.string.provider_authority_salesmaterials);

    private static final Object sSyncAdapterLock = new Object();
    private static SalesMaterialSyncAdapter sSalesMaterialSyncAdapter = null;

    @Override
    public void onCreate() {
        // The lock ensures that concurrent service creations build only one shared adapter.
        synchronized (sSyncAdapterLock) {
            if (sSalesMaterialSyncAdapter == null) {
                sSalesMaterialSyncAdapter = new SalesMaterialSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Depends on onCreate having created the adapter, which Android runs before onBind.
        return sSalesMaterialSyncAdapter.getSyncAdapterBinder();
    }

    public static void requestSync() {
        requestSync(false);
    }

    public static void requestSync(boolean expedited) {
       SyncServiceUtils.requestSync(CONTENT_AUTHORITY, expedited);
    }
}
