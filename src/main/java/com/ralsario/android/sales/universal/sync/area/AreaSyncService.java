/*
 * Service that hands one process-wide AreaSyncAdapter binder to the sync framework, plus static
 * helpers used around area sync. The helpers keep state in a private SharedPreferences file: the
 * sync marker, the last device sync time and legacy temp-id counters. Two deleted-id trackers are
 * built with the same file name. The helpers also migrate legacy keys into this file and return
 * random temporary ids. Lists of added, updated and removed AreaUserHistory records become either
 * an AreasChangedEvent on the EventBus or cache resets on the affected Area objects.
 */
package com.ralsario.android.sales.universal.sync.area;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.Area;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.sales.universal.sync.IdTracker;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.UUIDUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Handles AreaSyncAdapter calls.
 */
public class AreaSyncService extends Service {

    /**
     * Authority passed to SyncServiceUtils.requestSync by both overloads below. It is a non-final
     * static, so code elsewhere can assign it.
     */
    public static String CONTENT_AUTHORITY = "";
    private static final Object sSyncAdapterLock = new Object();
    private static AreaSyncAdapter sAreaSyncAdapter = null;


    @Override
    public void onCreate() {
        // The adapter is static and guarded by this lock, so only the first onCreate builds an
        // AreaSyncAdapter and every later service instance reuses it.
        synchronized (sSyncAdapterLock) {
            if (sAreaSyncAdapter == null) {
                sAreaSyncAdapter = new AreaSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The Service lifecycle runs onCreate before onBind, so the static adapter has been set by
        // the time this runs.
        return sAreaSyncAdapter.getSyncAdapterBinder();
    }

    public static void requestSync() {
        requestSync(false);
    }

    public static void requestSync(boolean manual) {
        SyncServiceUtils.requestSync(CONTENT_AUTHORITY, manual);
    }

    /**
     * Each call returns a new random UUID string. Unlike the legacy integer counters handled by
     * the migrate methods, nothing is stored in preferences.
     */
    public static String getNextTempIdForNewAreaUserHistory() {
        return UUIDUtils.randomUUIDString();
    }

    public static String getTempAreaId() {
        return UUIDUtils.randomUUIDString();
    }

    /**
     * This initializer can name SHARED_PREFS_NAME and DELETED_AREA_USER_HISTORY_IDS before their
     * declarations because they are compile-time String constants, which Java inlines.
     */
    private static IdTracker deletedAreaUserHistoryIdTracker = new IdTracker(AreaSyncService.SHARED_PREFS_NAME, AreaSyncService.DELETED_AREA_USER_HISTORY_IDS);

    public static IdTracker getDeletedAreaUserHistoryIdTracker() {
        return deletedAreaUserHistoryIdTracker;
    }

    private static IdTracker deletedAreaIdTracker = new IdTracker(AreaSyncService.SHARED_PREFS_NAME, AreaSyncService.DELETED_AREA_IDS);

    public static IdTracker getDeletedAreaIdTracker() {
        return deletedAreaIdTracker;
    }

    @Deprecated
    private static final String OLD_SYNC_MARKER_PREF = "ServerSyncMarker";
    private static final String SYNC_MARKER = "dataLayerSyncMarker";
    private static final String DELETED_AREA_USER_HISTORY_IDS = "DeletedAreaUserHistoryIds";
    private static final String LAST_AREA_SYNC_DEVICE = "LastAreaSyncDevice";
    private static final String DELETED_AREA_IDS = "DeletedAreaIds";
    private static final String TAG = "AreaSyncService";
    private static final String SHARED_PREFS_NAME = "com.ralsario.AreaSyncService";
    private static final String KEY_LAST_USED_TEMP_AREA_INDEX = "NewAreaIndex";
    private static final String CURRENT_ID_FOR_NEW_AREA_USER_HISTORY = "CurrentIdForNewAreaUserHistory";


    private static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
    }

    public static void clearSharedPreferences() {
        // Removes every key in this service's file. Afterwards getSyncMarker returns null and
        // getLastAreaSyncDevice returns the epoch.
        getSharedPreferences().edit().clear().apply();
    }

    static void setLastAreaSyncDevice(Date date) {
        setLastAreaSyncDevice(date.getTime());
    }

    private static void setLastAreaSyncDevice(long time) {
        getSharedPreferences().edit().putLong(LAST_AREA_SYNC_DEVICE, time).apply();
    }

    /**
     * Falls back to time 0 (the epoch) when no device sync time has been stored, so the result is
     * never a null Date.
     */
    static Date getLastAreaSyncDevice() {
        SharedPreferences preferences = getSharedPreferences();
        return new Date(preferences.getLong(LAST_AREA_SYNC_DEVICE, 0l));
    }

    public static void setSyncMarker(String syncMarker) {
        getSharedPreferences().edit().putString(SYNC_MARKER, syncMarker).apply();
    }

    public static String getSyncMarker() {
        return getSharedPreferences().getString(SYNC_MARKER, null);
    }

    /**
     * Copies the legacy user-history counter from the given preferences into this service's file
     * under CURRENT_ID_FOR_NEW_AREA_USER_HISTORY, applied at once. The old key is removed only
     * through the caller's editor, so that removal takes effect when the caller applies or commits
     * it, whether or not the key existed.
     */
    public static void migrateAreaUserHistoryCurrentId(
            SharedPreferences sharedPreferences,
            SharedPreferences.Editor editor) {
        SharedPreferences prefs = getSharedPreferences();


        if (sharedPreferences.contains("current_id_for_new_areaUsersHistory"))  {
            int currentId = sharedPreferences.getInt("current_id_for_new_areaUsersHistory", 0);
            prefs.edit().putInt(CURRENT_ID_FOR_NEW_AREA_USER_HISTORY, currentId).apply();
        }

        editor.remove("current_id_for_new_areaUsersHistory");

    }

    /**
     * Copies the temp area index the same way, keeping the key name unchanged. Here the old key is
     * removed from the source preferences with their own editor and applied at once.
     */
    public static void migrateAreaTempId(SharedPreferences sharedPreferences) {
        SharedPreferences prefs = getSharedPreferences();


        if (sharedPreferences.contains(KEY_LAST_USED_TEMP_AREA_INDEX))  {
            int currentId = sharedPreferences.getInt(KEY_LAST_USED_TEMP_AREA_INDEX, 0);
            prefs.edit().putInt(KEY_LAST_USED_TEMP_AREA_INDEX, currentId).apply();
        }
        sharedPreferences.edit().remove(KEY_LAST_USED_TEMP_AREA_INDEX).apply();

    }

    /**
     * Drops both legacy counters from this service's file. Each contains check skips the edit when
     * its key is absent.
     */
    public static void removeTempIds() {
        SharedPreferences prefs = getSharedPreferences();

        if (prefs.contains(KEY_LAST_USED_TEMP_AREA_INDEX)) {
            prefs.edit().remove(KEY_LAST_USED_TEMP_AREA_INDEX).apply();
        }

        if (prefs.contains(CURRENT_ID_FOR_NEW_AREA_USER_HISTORY)) {
            prefs.edit().remove(CURRENT_ID_FOR_NEW_AREA_USER_HISTORY).apply();
        }
    }

    /**
     * Example: added holds a current history for area A and a past one for area B, updated holds a
     * past history for B, and removed is null. The set becomes {A, B}, because updated histories
     * count even when past. One event is posted with the changed areas in the middle slot and
     * empty first and third sets. When no history qualifies, nothing is posted.
     */
    public static void postAreaChangedEventForHistories(
            List<AreaUserHistory> areaUserHistoriesAdded,
            List<AreaUserHistory> areaUserHistoriesUpdated,
            List<AreaUserHistory> areaUserHistoriesRemoved) {
        HashSet<Area> changedAreas = new HashSet<>();
        addToSetIfNotNullAndNotPast(changedAreas, areaUserHistoriesAdded);
        addToSetIfNotNull(changedAreas, areaUserHistoriesUpdated);
        addToSetIfNotNullAndNotPast(changedAreas, areaUserHistoriesRemoved);
        if (changedAreas.size() > 0) {
            EventBus.getInstance().post(new SyncEvents.AreasChangedEvent(
                    new HashSet<>(),
                    changedAreas,
                    new HashSet<>()));
        }
    }

    /**
     * Returns quietly when either the set or the list is null. Histories without an area are
     * ignored, and the HashSet keeps an area once even when several histories point to it.
     */
    public static void addToSetIfNotNull(HashSet<Area> setToAddTo, List<AreaUserHistory> historiesToAdd) {
        if (setToAddTo == null) return;
        if (historiesToAdd == null) return;
        for (AreaUserHistory areaUserHistory : historiesToAdd) {
            if (areaUserHistory.hasArea()) {
                setToAddTo.add(areaUserHistory.getAssignedArea());
            }
        }
    }

    /**
     * Works like addToSetIfNotNull but also drops histories flagged as past, so only current
     * assignments mark an area as changed.
     */
    public static void addToSetIfNotNullAndNotPast(HashSet<Area> setToAddTo, List<AreaUserHistory> historiesToAdd) {
        if (setToAddTo == null) return;
        if (historiesToAdd == null) return;
        for (AreaUserHistory areaUserHistory : historiesToAdd) {
            if (areaUserHistory.hasArea() && !areaUserHistory.isPastHistory()) {
                setToAddTo.add(areaUserHistory.getAssignedArea());
            }
        }

    }

    public static void resetCacheOnAreasWithHistories(List<AreaUserHistory> addedAreaUserHistories, List<AreaUserHistory> updatedAreaUserHistories, List<AreaUserHistory> deletedAreaUserHistories) {
        resetCacheOnAssignedAreas(addedAreaUserHistories);
        resetCacheOnAssignedAreas(updatedAreaUserHistories);
        resetCacheOnAssignedAreas(deletedAreaUserHistories);
    }

    private static void resetCacheOnAssignedAreas(List<AreaUserHistory> areaUserHistories) {
        if (areaUserHistories == null) return;
        for (AreaUserHistory areaUserHistory : areaUserHistories) {
            if (areaUserHistory != null &&
                    areaUserHistory.hasArea()) {
                try {
                    // The result is discarded. The call is there so that an IllegalStateException
                    // from it is logged instead of thrown, and the resets below still run.
                    areaUserHistory.getAssignedArea();
                } catch (IllegalStateException e) {
                    Log.d("AreaSyncAdapter", "There could be a legitimate" +
                            " reason to have a history with neither a current or past area: if it was" +
                            " synced before its area. Logging so we can check whether there is a real bug.");
                    Log.exception(e);
                }
                Area currentArea = areaUserHistory.getCurrentArea();
                Area pastArea = areaUserHistory.getPastArea();
                // Each area the history points to has both its current and past cached history
                // lists reset, and a null current or past area is skipped.
                if (currentArea != null) {
                    currentArea.resetCurrentUserHistories();
                    currentArea.resetPastUserHistories();
                }
                if (pastArea != null) {
                    pastArea.resetCurrentUserHistories();
                    pastArea.resetPastUserHistories();
                }
            }
        }
    }

    /**
     * These public getters give code outside this class the file name and sync-marker key, so it
     * can reach the same preferences entries.
     */
    public static String getSharedPrefsName() {
        return SHARED_PREFS_NAME;
    }

    public static String getSyncMarkerKey() {
        return SYNC_MARKER;
    }

}
