/*
 * Runs the profile sync. It sends the stored sync marker through the profile service call. On
 * success it stores the marker that comes back, caches the whole response and posts events.
 * BaseSyncAdapter drives the work through performSyncCall, handleSuccessfulSyncResponse and
 * saveSyncMarker, and the marker itself lives in ProfileSyncService's shared preferences. Both the
 * request step and the response step check the database session while holding the
 * AuthenticationService class lock. A sync that overlaps a session change therefore makes no call,
 * or stops before storing anything.
 */
package com.ralsario.android.sales.universal.sync.profile;

import android.content.Context;

import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.NotificationEvents;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.sales.universal.sync.BaseSyncAdapter;
import com.ralsario.android.util.Log;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSyncAdapter extends BaseSyncAdapter {
    /**
     * Response key for the next marker; a response without it is logged and the previously stored
     * marker stays.
     */
    public static final String SYNC_MARKER = "SyncMarker";
    public static final String COMPLETED = "Completed";

    /**
     * Null until the injector call in the constructor; the generated members injector assigns it
     * directly, so it must stay non-private.
     */
    @Inject ServiceCalls mServiceCalls;
    protected final String TAG;

    public ProfileSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        TAG = "ProfileSyncAdapter";
        ObjectGraph.getInjector().inject(this);
    }

    @Override
    protected SyncType syncType() {
        return SyncType.PROFILE;
    }

    @Override
    protected Object newCallState() {
        // Profile sync keeps no per-call state, and saveSyncMarker ignores its callState argument
        // anyway.
        return null;
    }

    @Override
    protected void stopSyncPeriodically() {
    }

    @Override
    protected void performSyncCall(ResponseListener responseListener, ErrorListener errorListener) {
        String profileSyncMarker;
        // Takes the same lock as the response handler. If the session is not current, no call is
        // made and neither listener is invoked. A null marker, as on a first run or after the
        // preferences are cleared, is passed through unchanged.
        synchronized (AuthenticationService.class) {
            if (!isDatabaseSessionCurrentAndHasCrucialData()) {
                return;
            }
            profileSyncMarker = ProfileSyncService.getSyncMarker();
        }
        // The network call is issued after the lock is released.
        mServiceCalls.syncProfile(profileSyncMarker, responseListener, errorListener);
    }

    @Override
    protected boolean handleSuccessfulSyncResponse(JSONObject response, boolean batchCompleted,
            Object callState) {
        synchronized (AuthenticationService.class) {
            // A stale session ends the sync without saving the marker or caching the response, but
            // observers still get the finished event.
            if (!isDatabaseSessionCurrentAndHasCrucialData()) {
                EventBus.getInstance().post(new NotificationEvents.ProfileSyncFinished());
                return false;
            }
            try {
                saveSyncMarker(response.getString(SYNC_MARKER), null);
            } catch (JSONException e) {
                Log.exception(new RuntimeException(
                        "Should never be missing the SyncMarker key from ProfileSync response!", e));
            }

            Application.getGlobalCache().setProfileSyncResponse(response);

            // Don't bother sending event if response has no real data
            if (response.length() > 2) {
                EventBus.getInstance().post(new SyncEvents.ProfileDataChangedEvent());
                FilterManagerFragment.getInstance().notifyNewOwnersSynced();
            }
            // Posted on both exits of this method, including the stale-session return above.
            EventBus.getInstance().post(new NotificationEvents.ProfileSyncFinished());
            return true;
        }
    }

    @Override
    protected void saveSyncMarker(String syncMarker, Object callState) {
        ProfileSyncService.setSyncMarker(syncMarker);
    }

}
