/*
 * Android service that exposes one organization sync adapter to the system. It also offers static
 * helpers to request a sync or to wipe this sync's private preferences file.
 */
package com.ralsario.android.sales.universal.sync.organization;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;

public class OrganizationSyncService extends Service {

    private static final String SHARED_PREFS_NAME = "com.ralsario.OrgUserSyncService";
    public static String CONTENT_AUTHORITY = "";

    private static OrganizationSyncAdapter sAdapter = null;
    private static final Object sAdapterLock = new Object();

    @Override
	public void onCreate() {
		synchronized (sAdapterLock) {
			// The adapter is static and built at most once per process under sAdapterLock, so
			// later service instances reuse it. onBind depends on onCreate having run first, which
			// Android guarantees.
			if (sAdapter == null) {
				sAdapter = new OrganizationSyncAdapter(
						getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return sAdapter.getSyncAdapterBinder();
	}

	public static void requestSync() {
		requestSync(false);
	}

	public static void requestSync(boolean expedite) {
		SyncServiceUtils.requestSync(CONTENT_AUTHORITY, expedite);
	}

    public static void clearSharedPreferences(){
        // Removes every key in this preferences file, not a single entry.
        getSharedPreferences().edit().clear().apply();
    }

    private static SharedPreferences getSharedPreferences(){
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
