/*
 * Bound service that gives Android's sync framework the binder of one shared ProfileSyncAdapter.
 * It also offers static helpers to request a profile sync and to read, write or clear the stored
 * sync marker. onCreate builds the adapter once per process, later service instances reuse it, and
 * onBind relies on that having happened. The marker sits in a private shared-preferences file that
 * the adapter reads before each request and writes after each successful response.
 */
package com.ralsario.android.sales.universal.sync.profile;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;

public class ProfileSyncService extends Service {

    private static final String TAG = "ProfileSyncService";
    private static final String SHARED_PREFS_NAME = "com.ralsario." + TAG;
    private static final Object sSyncAdapterLock = new Object();

    private static final String PROFILE_SYNC_MARKER = "ProfileSyncMarker";

    public static String CONTENT_AUTHORITY = "";

    private static ProfileSyncAdapter sProfileSyncAdapter;

    @Override
    public void onCreate() {
        synchronized (sSyncAdapterLock) {
            if (sProfileSyncAdapter == null) {
                sProfileSyncAdapter = new ProfileSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return sProfileSyncAdapter.getSyncAdapterBinder();
    }

    public static void requestSync() {
        requestSync(false);
    }

    public static void requestSync(boolean forceImmediate) {
        SyncServiceUtils.requestSync(CONTENT_AUTHORITY, forceImmediate);
    }

    private static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
    }

    public static void clearSharedPreferences() {
        getSharedPreferences().edit().clear().apply();
    }

    public static String getSyncMarker() {
        // Returns null when no marker was stored or after clearSharedPreferences, and the adapter
        // then sends null.
        return getSharedPreferences().getString(PROFILE_SYNC_MARKER, null);
    }

    public static void setSyncMarker(final String syncMarker) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getSharedPreferences().edit().putString(PROFILE_SYNC_MARKER, syncMarker).apply();
    }

}
