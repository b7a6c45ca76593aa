/*
 * Hosts the location sync adapter as an Android service and keeps location sync state in a private
 * shared-preferences file. onCreate builds one adapter per process under a static lock, and onBind
 * returns that adapter's binder, so onCreate has to run before onBind. The static helpers request
 * a sync for CONTENT_AUTHORITY and read or write the stored timestamps and the sync marker.
 * LocationUpdater reads the marker before each server call and writes it after a page is applied.
 */
package com.ralsario.android.sales.universal.sync.locations;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;

public class LocationSyncService extends Service {
    /**
     * This field is public and mutable, and requestSync passes whatever value it holds at call
     * time, so it must be assigned before any sync is requested.
     */
    public static String CONTENT_AUTHORITY = "";
    private static final String TAG = "LocationSyncService";

    private static final String SHARED_PREFS_NAME = "com.ralsario.UserLocationSyncService";
    private static final String LAST_USER_LOCATION_SYNC_SERVER = "LastUserLocationSyncServer";
    private static final String LAST_LOCATION_RECORDED_TIME = "LastLocationRecordedTime";
    private static final String SYNC_MARKER = "ServerSyncMarker";

    // Storage for an instance of the sync adapter
    private static LocationSyncAdapter sLocationSyncAdapter = null;
    // Object to use as a thread-safe lock
    private static final Object sSyncAdapterLock = new Object();

    /**
     * Instantiate the sync adapter object.
     */
    @Override
    public void onCreate() {
        // The lock and the null check make repeated or concurrent onCreate calls share one
        // adapter. The application context is passed so that the adapter does not keep a reference
        // to this service.
        synchronized (sSyncAdapterLock) {
            if (sLocationSyncAdapter == null) {
                sLocationSyncAdapter = new LocationSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sLocationSyncAdapter.getSyncAdapterBinder();
    }

    public static void requestSync() {
        requestSync(false);
    }

    public static void requestSync(boolean expedited) {
        SyncServiceUtils.requestSync(CONTENT_AUTHORITY, expedited);
    }

    private static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(getSharedPrefsName(), Context.MODE_PRIVATE);
    }

    public static void clearSharedPreferences() {
        // Removes every key in the file, including the sync marker, so the next getSyncMarker call
        // returns its empty default.
        getSharedPreferences().edit().clear().apply();
    }

    public static String getSharedPrefsName() {
        return SHARED_PREFS_NAME;
    }

    public static String getSyncServiceKey() {
        return LAST_USER_LOCATION_SYNC_SERVER;
    }

    public static void setLastUserLocationSyncServer(long last) {
        getSharedPreferences().edit().putLong(LAST_USER_LOCATION_SYNC_SERVER, last).apply();
    }

    public static void setLastLocationRecordedTime(long last) {
        getSharedPreferences().edit().putLong(LAST_LOCATION_RECORDED_TIME, last).apply();
    }

    public static long getLastLocationRecordedTime() {
        // Returns 0 when no time has been stored.
        return getSharedPreferences().getLong(LAST_LOCATION_RECORDED_TIME, 0);
    }

    public static void setSyncMarker(String marker) {
        getSharedPreferences().edit().putString(SYNC_MARKER, marker).apply();
    }

    public static String getSyncMarker() {
        return getSharedPreferences().getString(SYNC_MARKER, "");
    }
}
