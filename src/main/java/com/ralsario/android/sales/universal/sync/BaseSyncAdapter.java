/*
 * Runs a paged server sync for the logged-in account. onPerformTrackedSync first checks that the
 * account still has a password and is the logged-in sync account, and captures the current
 * DaoSession. It then calls the subclass's performSyncCall repeatedly with one shared
 * ResponseListener until a page reports completion or fails. The listener reads the completion
 * flag, hands each page to handleSuccessfulSyncResponse, and saves the SyncMarker only while the
 * database session is still current. Checks on login and session state take the
 * AuthenticationService class lock, and mAccount and mDaoSession are meant to be valid only for
 * the length of one sync.
 */
package com.ralsario.android.sales.universal.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.android.volley.Response;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.Variant;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackRepository;
import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.util.Log;

import net.sqlcipher.database.SQLiteMisuseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSyncAdapter<S> extends TrackedAbstractThreadedSyncAdapter {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Compared with the incoming account at the end of the sync to detect that it was replaced
     * while the sync ran.
     */
    protected Account mAccount;
    protected DaoSession mDaoSession;

    public BaseSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    protected abstract void performSyncCall(ResponseListener listener, ErrorListener errorListener);

    /**
     * Called once per sync run, when the ResponseListener is built, so one state object spans
     * every page of that run.
     */
    protected abstract S newCallState();

    protected abstract boolean handleSuccessfulSyncResponse(JSONObject response, boolean completed, S callState) throws JSONException;

    protected abstract void saveSyncMarker(String syncMarker, S callState);

    protected abstract void stopSyncPeriodically();

    @Override
    public void onPerformTrackedSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        mAccount = account;
        AccountManager accountManager = AccountManager.get(Application.getInstance());
        String password = accountManager.getPassword(account);
        // A null password from AccountManager is taken as a logout; periodic sync is stopped only
        // if this account is still the logged-in one, so another current user's sync is left
        // running.
        if (password == null) {
            // User has logged out, Make sure we stop sync'ing
            synchronized (AuthenticationService.class) {
                if (isSyncAccountCurrentlyLoggedIn(mAccount)) {
                    stopSyncPeriodically();
                }
            }
            mAccount = null;
            return;
        }

        synchronized (AuthenticationService.class) {
            if (!isSyncAccountCurrentlyLoggedIn(mAccount)) {
                mAccount = null;
                return;
            }
            // Captured under the same lock as the login check, so the session belongs to the
            // account that just passed it.
            mDaoSession = Application.getDaoSession();
        }

        try {
            if (!checkPerformMigrations()) {
                return;
            }

            // The same listeners are reused for every page, so callState carries across pages. The
            // loop reads syncCompleted right after performSyncCall returns, and the flag is reset
            // to true before each call, so the loop repeats only when a handled response set it to
            // false.
            ErrorListener errorListener = new ErrorListener();
            ResponseListener listener = new ResponseListener();
            do {
                LumberjackRepository.INSTANCE.syncStarting(syncType());
                listener.syncCompleted = true;
                // The loop only works if performSyncCall invokes the listener before it returns; a
                // callback arriving later would find the flag still true and paging already
                // stopped.
                performSyncCall(listener, errorListener);
            } while (!listener.syncCompleted);
        } catch (IllegalStateException | SQLiteMisuseException e) {
            // Only rethrown while the database session is still current and holds crucial data; otherwise ignored
            if (isDatabaseSessionCurrentAndHasCrucialData()) {
                throw e;
            }
        }

        // Detects that mAccount was replaced during the sync; the exception is thrown before the
        // fields are cleared.
        if (mAccount != account) {
            throw new IllegalStateException("The account that started the sync was not mAccount at the end!");
        }
        mAccount = null;
        mDaoSession = null;
    }

    protected boolean isSyncAccountCurrentlyLoggedIn(Account account) {
        return SyncAccountCheck.isSyncAccountCurrentlyLoggedIn(account);
    }

    protected boolean isDatabaseSessionCurrentAndHasCrucialData() {
        return SyncAccountCheck.isDatabaseSessionCurrentAndHasCrucialData(mDaoSession);
    }

    protected boolean isDatabaseSessionCurrent() {
        // Compares by identity, so a session that Application has replaced since the sync began
        // makes this false.
        return mDaoSession != null && mDaoSession == Application.getDaoSession();
    }

    /**
     * Subclass hook; returning false ends the run after the login checks and before any server
     * call.
     */
    protected boolean checkPerformMigrations() {
        return true;
    }

    protected SyncType syncType() {
        return SyncType.UNTRACKED;
    }

    private void lumberjackLogFailure(Exception e) {
        // Failures reach the Lumberjack log only in dev debug builds; other builds record them
        // through Log alone.
        if (Variant.isDevDebug()) {
            LumberjackRepository.INSTANCE.appendFailure(e, this.syncType());
        }
    }

    public class ErrorListener implements ServiceCalls.ErrorListener {
        protected ErrorListener() {}

        @Override
        public void onErrorResponse(ServiceCalls.ServiceCallError error) {
            Log.e(TAG, "Error syncing: " + error.getMessage());
            Log.exception(error);
            lumberjackLogFailure(error);
        }
    }

    public class ResponseListener implements Response.Listener<JSONObject> {
        private boolean syncCompleted = true;
        public S callState;

        protected ResponseListener() {
            this.callState = newCallState();
        }

        @Override
        public void onResponse(JSONObject json) {
            try {
                // Accepts both response shapes: a top-level "Completed" flag, or
                // "meta"."completed". If neither is present, a JSONException is thrown and the
                // paging loop ends.
                if (json.has("Completed")) {
                    syncCompleted = json.getBoolean("Completed");
                } else {
                    syncCompleted = json.getJSONObject("meta").getBoolean("completed");
                }
                // A false return stops paging and skips saving the SyncMarker.
                if (!handleSuccessfulSyncResponse(json, syncCompleted, callState)) {
                    syncCompleted = true;
                    return;
                }

                synchronized (AuthenticationService.class) {
                    // If the session was swapped or lost its crucial data while the page was
                    // handled, paging stops and the marker is not written.
                    if (!isDatabaseSessionCurrentAndHasCrucialData()) {
                        syncCompleted = true;
                        return;
                    }

                    saveSyncMarker(json.getString("SyncMarker"), callState);
                }
            } catch (JSONException e) {
                // Any parse failure, including a missing completion flag or SyncMarker, forces
                // completion so the do-while loop cannot repeat on a bad response.
                syncCompleted = true;
                Log.e(TAG, e.getMessage(), e);
                Log.exception(e);
                lumberjackLogFailure(e);
            }
        }
    }
}
