/*
 * Keeps a single process-wide FilterManager, persisted as one JSON string in a private
 * SharedPreferences file. getInstance runs Migrations.checkFilterDateFormatMigration, builds a
 * Gson with custom adapters for SelectedIdTracker and Date, and loads the manager before
 * publishing the instance. Whenever the stored JSON is empty, the literal "null", unparsable or
 * missing any filter or either checked tracker, loading falls back to a fresh manager and saves it
 * at once. Every save overwrites the stored string with the whole manager. clearSharedPreferences
 * wipes the file and drops the instance, so the next getInstance reloads defaults.
 */
package com.ralsario.android.sales.universal.saleshub.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.migrations.Migrations;
import com.ralsario.android.sales.universal.saleshub.filter.adapters.DateSerializationTypeAdapter;
import com.ralsario.android.sales.universal.saleshub.filter.idtrackers.SelectedIdTracker;
import com.ralsario.android.util.Log;

import java.util.Date;

public class FilterManagerFragment {
    public static final String TAG_FILTER_MANAGER = "FilterManager";

    private final String TAG = "FilterManagerFragment";

    private FilterManager mFilterManager;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully loaded instance
     * to other threads.
     */
    private static volatile FilterManagerFragment sInstance;
    private final Gson gson;

    private static final String SHARED_PREFS_NAME = "com.ralsario.FilterManager";

    /**
     * The same Gson both reads and writes the saved JSON, so both adapters apply in both
     * directions.
     */
    private FilterManagerFragment() {
        gson = new GsonBuilder()
                .registerTypeAdapter(SelectedIdTracker.class, new SelectedIdTracker.SelectedIdTrackerAdapter())
                .registerTypeAdapter(Date.class, new DateSerializationTypeAdapter())
                .create();
    }

    public static FilterManagerFragment getInstance() {
        if (sInstance == null) {
            synchronized (FilterManagerFragment.class) {
                if (sInstance == null) {
                    // The migration check runs before the first load, so stored JSON is only
                    // parsed after it.
                    Migrations.checkFilterDateFormatMigration();
                    FilterManagerFragment instance = new FilterManagerFragment();
                    // Loading happens before sInstance is assigned, so other threads never see an
                    // instance whose manager is still null.
                    instance.loadFilterManager();
                    sInstance = instance;
                }
            }
        }
        return sInstance;
    }

    public static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears all saved filter state and drops the shared instance so it is rebuilt on next use.
     */
    public static void clearSharedPreferences() {
        // Holding the class lock stops getInstance from publishing an instance between the clear
        // and the reset. apply updates the in-memory preferences at once, so a reload right after
        // sees empty JSON.
        synchronized (FilterManagerFragment.class) {
            getSharedPreferences().edit().clear().apply();
            sInstance = null;
        }
    }

    public FilterManager getFilterManager() {
        // getInstance has already loaded the manager, so this check is normally non-null and skips
        // the lock.
        if (mFilterManager == null) {
            synchronized (this) {
                if(mFilterManager == null) {
                    loadFilterManager();
                }
            }
        }

        return mFilterManager;
    }

    /**
     * Makes FilterManager from JSON in shared preferences (should be done at app creation)
     */
    private void loadFilterManager() {
        if (mFilterManager == null) {
            String savedJSON = getSavedJSON();

            // For example, "" or "null" skip parsing and go to the default branch below.
            if (!TextUtils.isEmpty(savedJSON) && !savedJSON.equals("null")) { // sometimes gson makes string "null"
                try {
                    try {
                        // A parse failure is logged and leaves mFilterManager null, which the
                        // check below turns into a fresh manager.
                        mFilterManager = gson.fromJson(savedJSON, FilterManager.class);
                    } catch (Exception e) {
                        Log.exception(e);
                    }

                    boolean filtersWereProperlyInitialized = true;

                    // Fields added to a Filter after its JSON was saved are not deserialized, so
                    // if anything in the FilterManager is null we make a new one.
                    if (mFilterManager == null || mFilterManager.getCustomerFilter() == null ||
                            mFilterManager.getSharedLeadsFilter() == null ||
                            mFilterManager.getOwnedLeadsFilter() == null ||
                            mFilterManager.getAreaFilter() == null ||
                            mFilterManager.getUserLocationFilter() == null ||
                            mFilterManager.getMapOverlaysFilter() == null ||
                            mFilterManager.getDataGridAiFilter() == null ||
                            mFilterManager.getSharedLeadsFilter().getSelectedIdTracker() == null ||
                            mFilterManager.getAreaFilter().getSelectedIdTracker() == null) {
                        filtersWereProperlyInitialized = false;
                    }

                    if (!filtersWereProperlyInitialized) {
                        // Saving the rebuilt default replaces the bad JSON, so the same string is
                        // not parsed again on the next launch.
                        mFilterManager = new FilterManager(this);
                        // This goes through getFilterManager, which returns the manager assigned
                        // on the previous line instead of loading again.
                        saveFilterManager();
                        Log.d(TAG, "Gson failed to parse saved JSON. Making new filter manager.");
                    } else {
                        // The transient fragment reference has to be restored before the filters
                        // are re-initialized, because saving goes through it.
                        mFilterManager.setFilterManagerFragment(this);
                        mFilterManager.initAllFiltersAfterMadeFromGson();
                        Log.d(TAG, "Successfully initialized from Gson.");
                    }
                } catch (Exception e) {
                    // Catches failures from the validity checks or from
                    // initAllFiltersAfterMadeFromGson, and the logged exception carries the
                    // failing JSON.
                    mFilterManager = new FilterManager(this);
                    saveFilterManager();
                    Log.exception(new IllegalStateException("Failed to deserialize FilterManager json string:" + savedJSON, e));
                }
            } else {
                // Do our best to set up a good default
                mFilterManager = new FilterManager(this);
                saveFilterManager();
                Log.d(TAG, "Saved JSON was either \"\" or null. Making new filter manager.");
            }
        }
    }

    public void notifyNewOwnersSynced() {
        // no need to reload the lists if there isn't anyone logged in
        if (Application.isLoggedIn()) {
            // Both trackers were checked for null during loading, and these chained calls rely on
            // that.
            getFilterManager().getSharedLeadsFilter().getSelectedIdTracker().notifyNewOwnersSynced();
            getFilterManager().getAreaFilter().getSelectedIdTracker().notifyNewOwnersSynced();
        }
    }

    public static String getSavedJSON() {
        // Returns "" when nothing has been saved, which loadFilterManager treats as the default
        // case.
        return getSharedPreferences().getString(TAG_FILTER_MANAGER, "");
    }

    /**
     * apply writes to disk asynchronously, but a getSavedJSON call later in this process already
     * sees the new value.
     */
    public static void setFilterJSON(final String newJson) {
        getSharedPreferences().edit()
                .putString(TAG_FILTER_MANAGER, newJson)
                .apply();
    }

    public void saveFilterManager() {
        // Serializes the whole manager with the adapter-equipped Gson, leaving out the transient
        // fragment reference.
        setFilterJSON(gson.toJson(getFilterManager()));
    }
}
