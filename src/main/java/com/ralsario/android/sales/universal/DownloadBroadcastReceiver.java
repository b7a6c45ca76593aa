/*
 * Tracks which map overlays have a download in progress, in a private SharedPreferences file that
 * holds a set of overlay ids plus each overlay's download id stored under the overlay id as key.
 * setMyDownloadReference adds an overlay to that record. onReceive handles a download-complete
 * broadcast: it compares every tracked overlay's stored id with the finished download id, marks
 * each match finished in the database, posts an event for it, and then rewrites the set so that
 * only unmatched ids remain. One static lock serializes registration and completion handling
 * within the process, so the read-modify-write of the id set is never interleaved.
 */
package com.ralsario.android.sales.universal;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.MapOverlay;
import com.ralsario.android.sales.universal.model.MapOverlayDao;

import java.util.HashSet;
import java.util.Set;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadBroadcastReceiver";

    private static final String SHARED_PREFS_NAME = "download_broadcast_receiver_shared_prefs";
    private static final String DOWNLOADING_OVERLAY_IDS = "downloading_overlay_ids";

    private static final Object lock = new Object();

    public static void setMyDownloadReference(String mapOverlayId, long downloadId) {
        synchronized (lock) {
            SharedPreferences prefs = getSharedPreferences();
            // The returned set is copied before the add, because SharedPreferences does not allow
            // changing the instance it returns. Adding an id that is already present just
            // overwrites its stored download id.
            Set<String> downloadingIds = prefs.getStringSet(DOWNLOADING_OVERLAY_IDS, new HashSet<>());
            Set<String> newDownloadingIds = new HashSet<>(downloadingIds);

            newDownloadingIds.add(mapOverlayId);

            prefs.edit()
                    .putStringSet(DOWNLOADING_OVERLAY_IDS, newDownloadingIds)
                    .putLong(mapOverlayId, downloadId)
                    .apply();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (lock) {
            // Any other broadcast action is ignored and leaves the stored state untouched.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // The value is -1 when the intent carries no download id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                SharedPreferences prefs = getSharedPreferences();
                Set<String> downloadingIds = prefs.getStringSet(DOWNLOADING_OVERLAY_IDS, new HashSet<>());
                // Built from scratch so that only ids which did not match this download are kept.
                Set<String> newDownloadingIds = new HashSet<>();

                DaoSession daoSession = Application.getDaoSession();
                MapOverlayDao mapOverlayDao = daoSession.getMapOverlayDao();

                for (String mapOverlayId : downloadingIds) {
                    // The -99 default differs from the -1 used for a missing extra, so an overlay
                    // with no stored id never matches an intent that lacks an id.
                    if (prefs.getLong(mapOverlayId, -99) == downloadId) {
                        prefs.edit().remove(mapOverlayId).apply();
                        MapOverlay mapOverlay = mapOverlayDao.queryBuilder()
                                .where(MapOverlayDao.Properties.MapOverlayId.eq(mapOverlayId))
                                .unique();
                        // If the overlay row no longer exists, its id is still dropped from
                        // tracking but no event is posted.
                        if (mapOverlay != null) {
                            mapOverlay.downloadFinished();
                            EventBus.getInstance().post(new SyncEvents.MapOverlayFileDownloaded(mapOverlay));
                        }
                    } else {
                        newDownloadingIds.add(mapOverlayId);
                    }
                }
                // Rewritten even when nothing matched, in which case it stores the same ids again.
                prefs.edit().putStringSet(DOWNLOADING_OVERLAY_IDS, newDownloadingIds).apply();
            }
        }
    }

    private static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
