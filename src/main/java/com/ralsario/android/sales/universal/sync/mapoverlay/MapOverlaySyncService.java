/*
 * Android service that gives the system a single map overlay sync adapter and keeps the overlay
 * sync marker in a private preferences file. onCreate builds the adapter under a lock, onBind
 * returns its binder, and the static helpers let other code request a sync or read, store and
 * clear the marker.
 */
package com.ralsario.android.sales.universal.sync.mapoverlay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;

public class MapOverlaySyncService extends Service {
	
	private static final String SHARED_PREFS_NAME = "com.ralsario.MapOverlaySyncService";
	private static final String SYNC_MARKER = "ServerSyncMarker";
	public static String CONTENT_AUTHORITY = "";

	/**
	 * Shared by every instance of this service, so the null check under the lock in onCreate stops
	 * a later instance from replacing it.
	 */
	private static MapOverlaySyncAdapter sMapOverlaySyncAdapter = null;
	private static final Object sSyncAdapterLock = new Object();

	@Override
	public void onCreate() {
		synchronized (sSyncAdapterLock) {
			if (sMapOverlaySyncAdapter == null) {
				sMapOverlaySyncAdapter = new MapOverlaySyncAdapter(
						getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return sMapOverlaySyncAdapter.getSyncAdapterBinder();
	}

	public static void requestSync() {
		requestSync(false);
	}

	public static void requestSync(boolean expedite) {
		// CONTENT_AUTHORITY is read at call time, so a value assigned to it later applies to every
		// later request.
		SyncServiceUtils.requestSync(CONTENT_AUTHORITY, expedite);
	}

	public static void clearSharedPreferences(){
		getSharedPreferences().edit().clear().apply();
	}

	public static void setSyncMarker(String syncMarker){
		getSharedPreferences().edit().putString(SYNC_MARKER, syncMarker).apply();
	}

	public static String getSyncMarker(){
		// Null when no marker has been stored, including right after clearSharedPreferences.
		return getSharedPreferences().getString(SYNC_MARKER, null);
	}

	private static SharedPreferences getSharedPreferences(){
		return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}
}
