/*
 * Runs the app's one-time data fixes and records each one as done with a boolean key in a private
 * preferences file. There are two entry points: checkPerformPreDatabaseInitDataMigrations encrypts
 * the existing database file before anything opens it with a key, and checkPerformDataMigrations
 * runs every other step in a fixed order. A step's flag is written only after the step returns, so
 * a step that throws stays unflagged and runs again on the next call, and the steps after it are
 * skipped for that call. The steps rewrite the saved filter JSON through FilterManagerFragment,
 * move or clear keys in the sync services' preference files, and repair or delete rows through the
 * DAO session held by Application.
 */
package com.ralsario.android.sales.universal.model.migrations;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.GlobalCache;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.sales.universal.model.AreaUserHistoryDao;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.DeprecatedAddress;
import com.ralsario.android.sales.universal.model.DeprecatedAddressDao;
import com.ralsario.android.sales.universal.model.DeprecatedLead;
import com.ralsario.android.sales.universal.model.DeprecatedLeadDao;
import com.ralsario.android.sales.universal.model.DeprecatedPerson;
import com.ralsario.android.sales.universal.model.DeprecatedPersonDao;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadDao;
import com.ralsario.android.sales.universal.model.UserLocation;
import com.ralsario.android.sales.universal.model.UserLocationDao;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.saleshub.map.MapFragment;
import com.ralsario.android.sales.universal.sync.area.AreaSyncService;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.sales.universal.sync.locations.LocationSyncService;
import com.ralsario.android.sales.universal.sync.salesmaterials.SalesMaterialContentProvider;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.PermissionsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-time data migrations for this app. Each step is guarded by a boolean in the
 * "com.ralsario.Migrations" preferences, so a step runs at most once after it has finished.
 */
public class Migrations {
    /**
     * Log tag, used only when copying a sales-material file fails with an IOException.
     */
    private static final String TAG = "Migrations";

    /**
     * Holds every completion flag read and written below, through getSharedPreferences(). If this
     * file is removed, every flagged step runs again.
     */
    private static final String SHARED_PREFS_NAME = "com.ralsario.Migrations";
    /**
     * Written only by resyncAreaSync, which copies the old area flag's value here. No method in
     * this class reads it.
     */
    private static final String AREA_MIGRATION_20160615 = "com.ralsario.android.sales.universal.model.migrations.AREA_MIGRATIONS_20160615";

    /**
     * Must run before the database is opened with its key, because encryptData deletes the
     * database file and renames the encrypted copy into its place. If encryptData throws, the flag
     * stays false and the encryption is tried again on the next call.
     */
    public static void checkPerformPreDatabaseInitDataMigrations() {
        SharedPreferences preferences = getSharedPreferences();
        if (!preferences.getBoolean("encryptData20160325", false)) {
            encryptData();

            preferences.edit().putBoolean("encryptData20160325", true).apply();
        }
    }

    /**
     * The order of the blocks matters, because later steps work on data that earlier steps leave
     * behind. One editor is shared, so each apply() also commits any puts still pending on it. The
     * activity is used only for the calendar permission check and as the Context for deleting the
     * map files.
     */
    public static void checkPerformDataMigrations(Activity activity) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        if (!preferences.getBoolean("fixUnlinkedLeadPersonAddress20160308", false)) {
            fixUnlinkedLeadPersonAddress();

            editor.putBoolean("fixUnlinkedLeadPersonAddress20160308", true).apply();
        }

        if (!preferences.getBoolean("migrateSalesMaterials20160308", false)) {
            migrateSalesMaterials();

            editor.putBoolean("migrateSalesMaterials20160308", true).apply();
        }

        if (!preferences.getBoolean("removeSharedLeadAppointmentsFromCalendar20160624", false)) {
            removeSharedLeadAppointmentsFromCalendar();

            editor.putBoolean("removeSharedLeadAppointmentsFromCalendar20160624", true).apply();
        }

        if (!preferences.getBoolean("updateFilterFlags20160821", false)) {
            // Moves the waiting flag into the SelectedIdTracker preferences.
            // removeSelectedIdTrackerFlag, which runs further down, deletes that same key again.
            updateFilterFlags();

            editor.putBoolean("updateFilterFlags20160821", true).apply();
        }

        // Keeps its own flag and its own editor. It runs before migrateSelectedIDTrackerJSON, so
        // the tracker reset reads JSON that this call has already rebuilt to hold only the five
        // filter objects.
        checkFilterDateFormatMigration();

        if (!preferences.getBoolean("resyncAreaUserHistories20160906", false)) {
            resyncAreaUserHistories();

            editor.putBoolean("resyncAreaUserHistories20160906", true).apply();
        }

        // Reset the selected IDs in the saved filter JSON so it can be initialized again
        if (!preferences.getBoolean("selectedIDTrackerCorrupt20160906", false)) {
            // If any expected key is missing, the saved filter is replaced with an empty string
            // rather than partly reset.
            migrateSelectedIDTrackerJSON();

            editor.putBoolean("selectedIDTrackerCorrupt20160906", true).apply();
        }

        if (!preferences.getBoolean("deleteValidHistoriesFix20160930", false)) {
            // The flag's name differs from the method's name. The flag is what guards
            // resyncAreaSync.
            resyncAreaSync();

            editor.putBoolean("deleteValidHistoriesFix20160930", true).apply();
        }

        if (!preferences.getBoolean("migrateAreaTempId20161104", false)) {
            MapFragment.migrateAreaTempId();

            editor.putBoolean("migrateAreaTempId20161104", true).apply();
        }

        if (!preferences.getBoolean("removeSelectedIdTrackerFlag20161121", false)) {
            removeSelectedIdTrackerFlag();

            editor.putBoolean("removeSelectedIdTrackerFlag20161121", true).apply();
        }

        if (!preferences.getBoolean("forceReinitializeFilter20170210", false)) {
            // This runs after both JSON rewrites above. On a device where none of the steps has
            // run yet, the filter is rewritten twice and then cleared here.
            forceReinitializeFilter();

            editor.putBoolean("forceReinitializeFilter20170210", true).apply();
        }

        // Runs only if the earlier department-specific step was recorded as done. This class reads
        // that key but never writes it, so on a device that never had it set, this block is
        // skipped for good.
        if (preferences.getBoolean("makeSyncTimeStampsDepartementSpecific20160922", false) &&
                !preferences.getBoolean("undoMakeSyncTimeStampsDepartmentSpecific20170223", false)) {
            undoMakeSyncTimeStampsDepartmentSpecific();

            editor.putBoolean("undoMakeSyncTimeStampsDepartmentSpecific20170223", true).apply();
        }

        // Has no precondition. It runs once even on devices where the location timestamp was never
        // stored per department.
        if (!preferences.getBoolean("makeLocationSyncNotDepartmentSpecific20170224", false)) {
            makeLocationSyncNotDepartmentSpecific();

            editor.putBoolean("makeLocationSyncNotDepartmentSpecific20170224", true).apply();
        }

        if (!preferences.getBoolean("addUUIDtoUserLocations20170707", false)) {
            addUUIDToLoggedinUsersLocations();

            editor.putBoolean("addUUIDtoUserLocations20170707", true).apply();
        }

        if (!preferences.getBoolean("addServerIdForLocations20170707", false)) {
            addServerIdForLocations();

            editor.putBoolean("addServerIdForLocations20170707", true).apply();
        }

        if (!preferences.getBoolean("removeOldAreaSyncMarker20170817", false)) {
            // Removes the old sync marker key from AreaSyncService's preference file, without
            // going through that service.
            Application application = com.ralsario.android.sales.universal.Application.getInstance();

            SharedPreferences sharedPreferences = application.getSharedPreferences(
                    "com.ralsario.AreaSyncService",
                    Context.MODE_PRIVATE);

            sharedPreferences.edit()
                    .remove("ServerSyncMarker")
                    .apply();

            editor.putBoolean("removeOldAreaSyncMarker20170817", true).apply();
        }

        if (!preferences.getBoolean("addSystemAccountId20180412", false)) {
            addSystemAccountIdToSharedPrefs();

            editor.putBoolean("addSystemAccountId20180412", true).apply();
        }

        // This block has no flag and is checked on every call. When calendar write is granted but
        // calendar read is not, it asks for read access with a fixed request code and the
        // need_calendar rationale string.
        if (PermissionsUtils.checkPermission(activity, Manifest.permission.WRITE_CALENDAR) &&
                !PermissionsUtils.checkPermission(activity, Manifest.permission.READ_CALENDAR)) {
            PermissionsUtils.checkAndRequestPermissionsIfNeeded(activity,
                    new String[]{Manifest.permission.READ_CALENDAR},
                    201, R.string.need_calendar);
        }

        if (!preferences.getBoolean("resyncLeadsFromDowntime20190710", false)) {
            // Needs a sync to have happened already. See resyncLeadsFromDowntime20190710 for the
            // guard.
            resyncLeadsFromDowntime20190710();

            editor.putBoolean("resyncLeadsFromDowntime20190710", true).apply();
        }

        if (!preferences.getBoolean("resyncLeadsFix1toManyOnlySavingOnePerSync20191119", false)) {
            // Clears the lead sync marker once, so the next lead sync starts without a marker.
            resetLeadSyncMarker();

            editor.putBoolean("resyncLeadsFix1toManyOnlySavingOnePerSync20191119", true).apply();
        }

        if (!preferences.getBoolean("google_bug_154855417", false)) {
            // The activity serves as the Context whose files directory holds the cached map files.
            deleteGoogleMapsCache(activity);

            editor.putBoolean("google_bug_154855417", true).apply();
        }

        if (!preferences.getBoolean("dataGridAIDates20210518", false)) {
            // Clamps lead dates that lie outside the range from the epoch to now. The step runs
            // after all the sync-marker resets above.
            fixInvalidLeadDates();

            editor.putBoolean("dataGridAIDates20210518", true).apply();
        }
    }

    /**
     * This is public, so other callers can force the same clearing outside the flagged sequence.
     */
    public static void forceReinitializeFilter() {
        FilterManagerFragment.clearSharedPreferences();
    }

    /**
     * Returns true only on the call that actually performs the rewrite, and false on every later
     * call. It reads a fresh preferences instance and commits its flag through its own editor.
     */
    public static boolean checkFilterDateFormatMigration() {
        SharedPreferences preferences = getSharedPreferences();

        // Migrating filter strings with dates to filter with timeStamp
        if (!preferences.getBoolean("updateSavedFilterJson20160901", false)) {
            migrateFilterDateFormat();

            getSharedPreferences().edit().putBoolean("updateSavedFilterJson20160901", true).apply();

            return true;
        }

        return false;
    }

    /**
     * Clears two waiting-event keys from the SelectedIdTracker preferences. One of them was copied
     * there by updateFilterFlags earlier in the same sequence.
     */
    public static void removeSelectedIdTrackerFlag() {
        Application application = com.ralsario.android.sales.universal.Application.getInstance();
        SharedPreferences sharedPreferences = application.getSharedPreferences(
                "com.ralsario.android.sales.universal.canvass.filter.SelectedIdTracker",
                Context.MODE_PRIVATE);

        sharedPreferences.edit()
                .remove("hierarchy_user_synced_event_is_waiting")
                .apply();
        sharedPreferences.edit()
                .remove("shared_lead_owners_synced_event_is_waiting")
                .apply();
    }

    /**
     * Moves the old area migration flag from AreaSyncService's preferences into this class's file,
     * then asks AreaSyncService to clear its preferences. The old value is read before that
     * clearing call runs.
     */
    private static void resyncAreaSync() {
        Application application = com.ralsario.android.sales.universal.Application.getInstance();
        SharedPreferences areaSyncServiceSharedPreferences =
                application.getSharedPreferences("com.ralsario.AreaSyncService",
                        Context.MODE_PRIVATE);

        // The area migration flag used to be saved in AreaSyncService's preferences
        if (areaSyncServiceSharedPreferences.contains("com.ralsario.AreaSyncService.AREA_MIGRATION_20160615")) {
            boolean migrationPerformed = areaSyncServiceSharedPreferences
                    .getBoolean("com.ralsario.AreaSyncService.AREA_MIGRATION_20160615", false);
            getSharedPreferences().edit().putBoolean(AREA_MIGRATION_20160615, migrationPerformed)
                    .apply();
        }

        AreaSyncService.clearSharedPreferences();
    }

    /**
     * A JSON error from the reset turns the saved filter into an empty string. The result is
     * written back whether or not the reset succeeded.
     */
    public static void migrateSelectedIDTrackerJSON() {
        String filterJSON = FilterManagerFragment.getSavedJSON();

        try {
            filterJSON = resetSelectedIDTrackers(filterJSON);
        } catch (JSONException | ParseException e) {
            filterJSON = "";
        }

        FilterManagerFragment.setFilterJSON(filterJSON);
    }

    /**
     * getJSONObject throws JSONException when a key is missing or its value is not an object, so
     * both filters and both trackers must be present. For example, a tracker
     * {"mSelectedIDs":[4,7],"mPreviousAllIds":[4,7,9]} becomes
     * {"mSelectedIDs":[],"mPreviousAllIds":[]}. All other keys are kept as they are.
     */
    private static String resetSelectedIDTrackers(String filterJSON)
            throws JSONException, ParseException {
        JSONObject filterObject = new JSONObject(filterJSON);

        JSONObject areaFilterObject = filterObject.getJSONObject("mAreaFilter");
        JSONObject selectedIdTrackerObject = areaFilterObject.getJSONObject("mSelectedIdTracker");

        // get() throws if the key is missing
        selectedIdTrackerObject.get("mSelectedIDs");
        selectedIdTrackerObject.remove("mSelectedIDs");
        selectedIdTrackerObject.put("mSelectedIDs", new JSONArray());

        selectedIdTrackerObject.get("mPreviousAllIds");
        selectedIdTrackerObject.remove("mPreviousAllIds");
        selectedIdTrackerObject.put("mPreviousAllIds", new JSONArray());

        // If the area tracker was reset but this lookup throws, the partly changed object is
        // discarded along with everything else, because only the returned string is saved.
        JSONObject sharedLeadsFilterObject = filterObject.getJSONObject("mSharedLeadsFilter");
        JSONObject selectedIdTrackerObjectS =
                sharedLeadsFilterObject.getJSONObject("mSelectedIdTracker");

        selectedIdTrackerObjectS.get("mSelectedIDs");
        selectedIdTrackerObjectS.remove("mSelectedIDs");
        selectedIdTrackerObjectS.put("mSelectedIDs", new JSONArray());

        selectedIdTrackerObjectS.get("mPreviousAllIds");
        selectedIdTrackerObjectS.remove("mPreviousAllIds");
        selectedIdTrackerObjectS.put("mPreviousAllIds", new JSONArray());

        return filterObject.toString();
    }

    /**
     * Fills in a missing or empty assigned area id on each area user history, taking it from the
     * current area first and the past area second. For example, a history with no current area and
     * a past area whose id is "A12" gets "A12".
     */
    private static void resyncAreaUserHistories() {
        AreaUserHistoryDao areaUserHistoryDao =
                Application.getDaoSession().getAreaUserHistoryDao();

        List<AreaUserHistory> areaUserHistoryList = areaUserHistoryDao.queryBuilder()
                .whereOr(AreaUserHistoryDao.Properties.AssignedAreaId.isNull(),
                        AreaUserHistoryDao.Properties.AssignedAreaId.eq("")).list();
        for (AreaUserHistory history : areaUserHistoryList) {
            if (history.getCurrentArea() != null) {
                history.setAssignedAreaId(history.getCurrentArea().getAreaId());
            } else if (history.getPastArea() != null) {
                history.setAssignedAreaId(history.getPastArea().getAreaId());
            } else {
                // Clear the DB and the Area sync marker and do a full sync
                Application.getDaoSession().getAreaDao().deleteAll();
                Application.getDaoSession().getAreaUserHistoryDao().deleteAll();
                AreaSyncService.setSyncMarker(null);

                // The rows were just deleted, so the batch update below is skipped. Any changes
                // made in memory to histories earlier in the loop are dropped.
                return;
            }
        }

        // Writes every changed history in one transaction. An empty query result leads to an empty
        // update.
        areaUserHistoryDao.updateInTx(areaUserHistoryList);
    }

    /**
     * Uses the same pattern as migrateSelectedIDTrackerJSON. A missing key or an unparseable date
     * string replaces the saved filter with an empty string.
     */
    private static void migrateFilterDateFormat() {
        String filterJSON = FilterManagerFragment.getSavedJSON();

        try {
            filterJSON = migrateDateToTimeStampIfNeeded(filterJSON);
        } catch (JSONException | ParseException e) {
            filterJSON = "";
        }

        FilterManagerFragment.setFilterJSON(filterJSON);
    }

    /**
     * Builds a new top-level object holding only these five filter objects, so any other top-level
     * key in the saved JSON is dropped. All five must be present, or JSONException discards the
     * whole filter.
     */
    private static String migrateDateToTimeStampIfNeeded(String filterJSON)
            throws JSONException, ParseException {
        JSONObject filterObject = new JSONObject(filterJSON);

        JSONObject areaFilterObject = filterObject.getJSONObject("mAreaFilter");
        areaFilterObject = dateToTimeStamp(areaFilterObject);

        JSONObject customerFilterObject = filterObject.getJSONObject("mCustomerFilter");
        customerFilterObject = dateToTimeStamp(customerFilterObject);

        JSONObject ownedLeadsFilterObject = filterObject.getJSONObject("mOwnedLeadsFilter");
        ownedLeadsFilterObject = dateToTimeStamp(ownedLeadsFilterObject);

        JSONObject sharedLeadsFilterObject = filterObject.getJSONObject("mSharedLeadsFilter");
        sharedLeadsFilterObject = dateToTimeStamp(sharedLeadsFilterObject);

        JSONObject userLocationFilterObject = filterObject.getJSONObject("mUserLocationFilter");
        userLocationFilterObject = dateToTimeStamp(userLocationFilterObject);

        JSONObject migratedFilterObject = new JSONObject();
        migratedFilterObject.put("mAreaFilter", areaFilterObject)
                .put("mCustomerFilter", customerFilterObject)
                .put("mOwnedLeadsFilter", ownedLeadsFilterObject)
                .put("mSharedLeadsFilter", sharedLeadsFilterObject)
                .put("mUserLocationFilter", userLocationFilterObject);

        return migratedFilterObject.toString();
    }

    /**
     * Replaces the two date strings with epoch milliseconds. Each string is first parsed with the
     * 12-hour pattern that has an AM/PM marker; if that throws, it is parsed with the 24-hour
     * pattern. A string that neither pattern accepts throws ParseException to the caller. Both
     * formats use the default locale for month names and the default time zone.
     */
    private static JSONObject dateToTimeStamp(JSONObject filterObject)
            throws JSONException, ParseException {
        Date fromDate;
        Date toDate;

        String fromDateString = filterObject.getString("mFromDate");
        String toDateString = filterObject.getString("mToDate");

        DateFormat dateFormatFull = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a");
        DateFormat dateFormatNoAppearance = new SimpleDateFormat("MMM d, yyyy HH:mm:ss");

        try {
            fromDate = dateFormatFull.parse(fromDateString);
        } catch (ParseException p) {
            fromDate = dateFormatNoAppearance.parse(fromDateString);
        }

        try {
            toDate = dateFormatFull.parse(toDateString);
        } catch (ParseException p) {
            toDate = dateFormatNoAppearance.parse(toDateString);
        }

        // The string values are replaced by longs, and later readers of the filter get numbers
        // under the same keys.
        filterObject.remove("mFromDate");
        filterObject.remove("mToDate");
        filterObject.put("mFromDate", fromDate.getTime());
        filterObject.put("mToDate", toDate.getTime());

        return filterObject;
    }

    /**
     * Moves the shared-leads waiting flag from the SharedLeadsFilter preferences to the
     * SelectedIdTracker preferences. If the old key is absent it reads false, so false is written
     * to the new place.
     */
    private static void updateFilterFlags() {
        Application application = Application.getInstance();
        SharedPreferences sharedPreferences = application.getSharedPreferences(
                "com.ralsario.android.sales.universal.canvass.filter.SharedLeadsFilter",
                Context.MODE_PRIVATE);
        boolean sharedLeadsSyncIsWaiting = sharedPreferences.getBoolean(
                "shared_lead_owners_synced_event_is_waiting", false);

        sharedPreferences.edit()
                .remove("shared_lead_owners_synced_event_is_waiting")
                .apply();

        SharedPreferences sharedLeadPreferences = application.getSharedPreferences(
                "com.ralsario.android.sales.universal.canvass.filter.SelectedIdTracker",
                Context.MODE_PRIVATE);

        sharedLeadPreferences.edit()
                .putBoolean("shared_lead_owners_synced_event_is_waiting", sharedLeadsSyncIsWaiting)
                .apply();
    }

    /**
     * Without a database user id, no lead can be classed as owned or not, and the step does
     * nothing. It is still flagged as done.
     */
    private static void removeSharedLeadAppointmentsFromCalendar() {
        String userId = Application.getDatabaseUserId();
        if (userId == null) return;

        DeprecatedLeadDao deprecatedLeadDao = Application.getDaoSession().getDeprecatedLeadDao();
        // query all non owned leads from the db, which have an appointment
        List<DeprecatedLead> nonOwnedLeadWithAppointment =
                deprecatedLeadDao.queryBuilder()
                        .where(DeprecatedLeadDao.Properties.OwnerId.notEq(userId),
                                DeprecatedLeadDao.Properties.Appointment.isNotNull())
                        .list();


        // Only the calendar events are removed. No lead row is changed or saved by this step.
        for (DeprecatedLead lead : nonOwnedLeadWithAppointment) {
            lead.removeCalendarEvent();
        }
    }

    private static SharedPreferences getSharedPreferences() {
        // A mode of 0 is Context.MODE_PRIVATE.
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, 0);
    }

    /**
     * Repairs the one-to-one links between lead, person and address. First it completes links
     * where only one side points at the other. Then it pairs the remaining unlinked rows by list
     * position, creates a person or an address where one is still missing, saves everything that
     * changed, and deletes persons without a lead. Every IllegalStateException thrown here comes
     * before the first write, so a conflict aborts without saving anything, and the flag stays
     * false.
     */
    private static void fixUnlinkedLeadPersonAddress() {
        DeprecatedLeadDao deprecatedLeadDao = Application.getDaoSession().getDeprecatedLeadDao();
        DeprecatedPersonDao deprecatedPersonDao = Application.getDaoSession().getDeprecatedPersonDao();
        DeprecatedAddressDao deprecatedAddressDao = Application.getDaoSession().getDeprecatedAddressDao();

        List<DeprecatedLead> deprecatedLeadList = deprecatedLeadDao.loadAll();
        List<DeprecatedPerson> deprecatedPersonList = deprecatedPersonDao.loadAll();
        List<DeprecatedAddress> deprecatedAddressList = deprecatedAddressDao.loadAll();

        // When all three tables are empty, nothing is done.
        if (!deprecatedLeadList.isEmpty() || !deprecatedPersonList.isEmpty() || !deprecatedAddressList.isEmpty()) {
            // A mismatch is only logged. With 10 leads and 8 persons, the message is "2 missing
            // persons". With more persons than leads, the number is negative.
            if (deprecatedLeadList.size() != deprecatedPersonList.size()) {
                Throwable exception =
                       new IllegalStateException(
                                (deprecatedLeadList.size() - deprecatedPersonList.size())
                                        + " missing persons");
                Log.exception(exception);
            }

            if (deprecatedLeadList.size() != deprecatedAddressList.size()) {
                Throwable exception =
                        new IllegalStateException(
                                (deprecatedLeadList.size() - deprecatedAddressList.size())
                                + " missing addresses");
                Log.exception(exception);
            }

            // Sets keep an entity that several passes touch from being written more than once.
            Set<DeprecatedLead> savedLeads = new HashSet<>();
            Set<DeprecatedPerson> savedPersons = new HashSet<>();
            Set<DeprecatedAddress> savedAddresses = new HashSet<>();

            // Fix with parent changing
            int personLeadCount = 0;
            int leadPersonCount = 0;
            for (DeprecatedLead deprecatedLead : deprecatedLeadList) {
                DeprecatedPerson deprecatedPerson = deprecatedLead.getDeprecatedPerson();
                // Links are compared by reference. A person whose back-reference is null is linked
                // back to this lead. A person pointing at a different lead is a conflict that this
                // code does not resolve, so it throws.
                if (deprecatedPerson != null && deprecatedPerson.getDeprecatedLead() != deprecatedLead) {
                    if (deprecatedPerson.getDeprecatedLead() != null) {
                        throw new IllegalStateException("person's lead does not match lead, but it's not null!");
                    }
                    personLeadCount++;
                    deprecatedPerson.setDeprecatedLead(deprecatedLead);

                    savedPersons.add(deprecatedPerson);
                    savedLeads.add(deprecatedLead);
                }
            }

            int personAddressCount = 0;
            int addressPersonCount = 0;
            for (DeprecatedPerson deprecatedPerson : deprecatedPersonList) {
                DeprecatedLead deprecatedLead = deprecatedPerson.getDeprecatedLead();
                DeprecatedAddress deprecatedAddress = deprecatedPerson.getDeprecatedAddress();

                // This is the reverse of the first pass: a person points at a lead whose person is
                // still null.
                if (deprecatedLead != null && deprecatedLead.getDeprecatedPerson() != deprecatedPerson) {
                    if (deprecatedLead.getDeprecatedPerson() != null) {
                        throw new IllegalStateException("lead's person does not match person, but it's not null!");
                    }
                    leadPersonCount++;
                    deprecatedLead.setDeprecatedPerson(deprecatedPerson);

                    savedLeads.add(deprecatedLead);
                }

                // An address is reached from its person. The owning lead is also saved, so that it
                // gets the new modified date below.
                if (deprecatedAddress != null && deprecatedAddress.getDeprecatedPerson() != deprecatedPerson) {
                    if (deprecatedAddress.getDeprecatedPerson() != null) {
                        throw new IllegalStateException("address's person does not match person, but it's not null!");
                    }
                    addressPersonCount++;
                    deprecatedAddress.setDeprecatedPerson(deprecatedPerson);

                    savedAddresses.add(deprecatedAddress);

                    if (deprecatedLead != null) {
                        savedLeads.add(deprecatedLead);
                    }
                }
            }

            // This is the reverse of the person-address pass: an address points at a person whose
            // address is still null.
            for (DeprecatedAddress deprecatedAddress : deprecatedAddressList) {
                DeprecatedPerson deprecatedPerson = deprecatedAddress.getDeprecatedPerson();

                if (deprecatedPerson != null && deprecatedPerson.getDeprecatedAddress() != deprecatedAddress) {
                    if (deprecatedPerson.getDeprecatedAddress() != null) {
                        throw new IllegalStateException("person's address does not match person, but it's not null!");
                    }
                    personAddressCount++;
                    deprecatedPerson.setDeprecatedAddress(deprecatedAddress);

                    savedPersons.add(deprecatedPerson);

                    DeprecatedLead deprecatedLead = deprecatedPerson.getDeprecatedLead();
                    if (deprecatedLead != null) {
                        savedLeads.add(deprecatedLead);
                    }
                }
            }

            // Fix using indexes in lists
            List<DeprecatedLead> leadsWithoutPersons = new ArrayList<>();
            // These lists are built after the reference passes, so they hold only rows that no
            // other row points at.
            for (DeprecatedLead deprecatedLead : deprecatedLeadList) {
                if (deprecatedLead.getDeprecatedPerson() == null) {
                    leadsWithoutPersons.add(deprecatedLead);
                }
            }
            List<DeprecatedPerson> personsWithoutLeads = new ArrayList<>();
            List<DeprecatedPerson> personsWithoutAddresses = new ArrayList<>();
            for (DeprecatedPerson deprecatedPerson : deprecatedPersonList) {
                if (deprecatedPerson.getDeprecatedLead() == null) {
                    personsWithoutLeads.add(deprecatedPerson);
                }
                if (deprecatedPerson.getDeprecatedAddress() == null) {
                    personsWithoutAddresses.add(deprecatedPerson);
                }
            }
            List<DeprecatedAddress> addressesWithoutPersons = new ArrayList<>();
            for (DeprecatedAddress deprecatedAddress : deprecatedAddressList) {
                if (deprecatedAddress.getDeprecatedPerson() == null) {
                    addressesWithoutPersons.add(deprecatedAddress);
                }
            }

            int leadPersonIndexCount = 0;
            int personLeadIndexCount = 0;
            // The i-th leftover lead is paired with the i-th leftover person, in load order, until
            // the shorter list ends. With 3 such leads and 2 such persons, the first two are
            // paired and the third lead gets a new person in the creation loop below.
            for (int i = 0; i < leadsWithoutPersons.size() && i < personsWithoutLeads.size(); i++) {
                DeprecatedLead deprecatedLead = leadsWithoutPersons.get(i);
                DeprecatedPerson deprecatedPerson = personsWithoutLeads.get(i);

                leadPersonIndexCount++;
                deprecatedLead.setDeprecatedPerson(deprecatedPerson);
                personLeadIndexCount++;
                deprecatedPerson.setDeprecatedLead(deprecatedLead);

                savedLeads.add(deprecatedLead);
                savedPersons.add(deprecatedPerson);
            }

            int personAddressIndexCount = 0;
            int addressPersonIndexCount = 0;
            // Pairs the leftover persons and addresses in the same way. A person still without a
            // lead can receive an address here, and both are then deleted as strays further down.
            for (int i = 0; i < personsWithoutAddresses.size() && i < addressesWithoutPersons.size(); i++) {
                DeprecatedPerson deprecatedPerson = personsWithoutAddresses.get(i);
                DeprecatedAddress deprecatedAddress = addressesWithoutPersons.get(i);

                personAddressIndexCount++;
                deprecatedPerson.setDeprecatedAddress(deprecatedAddress);
                addressPersonIndexCount++;
                deprecatedAddress.setDeprecatedPerson(deprecatedPerson);

                savedPersons.add(deprecatedPerson);
                savedAddresses.add(deprecatedAddress);

                DeprecatedLead deprecatedLead = deprecatedPerson.getDeprecatedLead();
                if (deprecatedLead != null) {
                    savedLeads.add(deprecatedLead);
                }
            }

            // Create any new objects, which still might have happened with potential data loss
            for (DeprecatedLead deprecatedLead : deprecatedLeadList) {
                DeprecatedPerson deprecatedPerson = deprecatedLead.getDeprecatedPerson();
                if (deprecatedPerson == null) {
                    // if deprecatedLead in question is missing an deprecatedPerson, make it a new
                    // one (with empty address etc) and link together

                    deprecatedPerson = DeprecatedPerson.newDeprecatedPerson(Application.getDaoSession());
                    // A newly created person is not in deprecatedPersonList, so the stray-deletion
                    // loop below never considers it.
                    deprecatedLead.setDeprecatedPerson(deprecatedPerson);
                    deprecatedPerson.setDeprecatedLead(deprecatedLead);

                    savedLeads.add(deprecatedLead);
                    savedPersons.add(deprecatedPerson);
                    savedAddresses.add(deprecatedPerson.getDeprecatedAddress());
                } else if (deprecatedPerson.getDeprecatedAddress() == null) {
                    // if deprecatedPerson in question is missing an deprecatedAddress, make it a new
                    // one and link together

                    DeprecatedAddress deprecatedAddress = DeprecatedAddress.newDeprecatedAddress(Application.getDaoSession());
                    deprecatedPerson.setDeprecatedAddress(deprecatedAddress);
                    deprecatedAddress.setDeprecatedPerson(deprecatedPerson);

                    savedLeads.add(deprecatedLead);
                    savedPersons.add(deprecatedPerson);
                    savedAddresses.add(deprecatedAddress);
                }
            }

            // Addresses and persons are written before the leads that reference them.
            deprecatedAddressDao.updateInTx(savedAddresses);
            deprecatedPersonDao.updateInTx(savedPersons);

            // set a new date modified to make sure the leads with their fixed persons and
            // addresses are uploaded
            Date now = new Date();
            // Every saved lead gets the same timestamp, taken once before the loop.
            for (DeprecatedLead savedLead : savedLeads) {
                savedLead.setDateModified(now);
            }

            deprecatedLeadDao.updateInTx(savedLeads);

            // Delete stray persons and addresses that aren't connected to leads
            Set<DeprecatedPerson> deletePersons = new HashSet<>();
            Set<DeprecatedAddress> deleteAddresses = new HashSet<>();

            // A person still without a lead after all the passes is deleted, together with any
            // address it holds.
            for (DeprecatedPerson deprecatedPerson : deprecatedPersonList) {
                if (deprecatedPerson.getDeprecatedLead() == null) {
                    deletePersons.add(deprecatedPerson);
                    if (deprecatedPerson.getDeprecatedAddress() != null) {
                        deleteAddresses.add(deprecatedPerson.getDeprecatedAddress());
                    }
                }
            }

            // The deletion goes through an async session, so it is queued and may still be running
            // when this method returns and the flag is set.
            if (!deletePersons.isEmpty()) {
                Application.getDaoSession().startAsyncSession()
                        .deleteInTx(DeprecatedPerson.class, deletePersons);
            }

            // Addresses without a person join the same set, which collapses any address already
            // added through a stray person.
            for (DeprecatedAddress deprecatedAddress : deprecatedAddressList) {
                if (deprecatedAddress.getDeprecatedPerson() == null) {
                    deleteAddresses.add(deprecatedAddress);
                }
            }

            if (!deleteAddresses.isEmpty()) {
                Application.getDaoSession().startAsyncSession()
                        .deleteInTx(DeprecatedAddress.class, deleteAddresses);
            }

            // The summary is logged as an exception and is not thrown. For example, two persons
            // relinked from their leads and one stray deleted produces
            // "fixed:from_inverse:leadPersons=0;personLeads=2;personAddresses=0;addressPersons=0:deleted_dangling:persons=1;addresses=1".
            if (!savedLeads.isEmpty() || !savedPersons.isEmpty() || !savedAddresses.isEmpty() ||
                    !deletePersons.isEmpty() || !deleteAddresses.isEmpty()) {
                String message = "fixed";

                if (personLeadCount > 0 || leadPersonCount > 0 || addressPersonCount > 0 || personAddressCount > 0) {
                    message +=
                            ":from_inverse:" +
                                "leadPersons="+leadPersonCount+";" +
                                "personLeads="+personLeadCount+";" +
                                "personAddresses="+personAddressCount+";" +
                                "addressPersons="+addressPersonCount;
                }

                if (leadPersonIndexCount > 0 || personLeadIndexCount > 0 || personAddressIndexCount > 0 || addressPersonIndexCount > 0) {
                    message +=
                            ":from_index:" +
                                    "leadPersons="+leadPersonIndexCount+";" +
                                    "personLeads="+ personLeadIndexCount +";" +
                                    "personAddresses="+personAddressIndexCount+";" +
                                    "addressPersons="+ addressPersonIndexCount;
                }

                if (!deletePersons.isEmpty() || !deleteAddresses.isEmpty()) {
                    message +=
                            ":deleted_dangling:" +
                                    "persons="+deletePersons.size()+";" +
                                    "addresses="+deleteAddresses.size();
                }

                Throwable exception = new IllegalStateException(message);
                Log.exception(exception);
            }
        }
    }

    /**
     * For each sales-material row, builds a file name from the title, with spaces turned into
     * underscores, plus "." and the extension, so "Price List" with "pdf" gives "Price_List.pdf".
     * If that file is in the public Downloads directory, it is moved into the public directory
     * named by GlobalCache.getExternalDir(). try-with-resources closes both the cursor and the
     * database.
     */
    private static void migrateSalesMaterials() {
        SalesMaterialContentProvider.SalesMaterialDatabaseHelper dbHelper =
                SalesMaterialContentProvider.SalesMaterialDatabaseHelper.getInstance(com.ralsario.android.sales.universal.Application.getInstance());
        final String PUBLIC_DIRECTORY_TYPE = GlobalCache.getExternalDir();
        final String PUBLIC_DOWNLOADS_DIRECTORY_TYPE = Environment.DIRECTORY_DOWNLOADS;
        try (SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Calling it Material but it's actually files
             Cursor material = db.rawQuery("SELECT TITLE,EXTENSION FROM materials", null)) {

            final String ourAppDir = Environment.getExternalStoragePublicDirectory(PUBLIC_DIRECTORY_TYPE) + "/";
            final String downloadsDir = Environment.getExternalStoragePublicDirectory(PUBLIC_DOWNLOADS_DIRECTORY_TYPE) + "/";
            // An empty cursor has a count of 0, so the loop body never runs.
            material.moveToFirst();
            for (int i = 0; i < material.getCount(); i++) {
                // Column 0 is TITLE and column 1 is EXTENSION, as set by the SELECT order.
                final String fileName = material.getString(0).replace(" ", "_") + "." + material.getString(1);
                if (doesFileExistInDownloads(fileName, downloadsDir)) {
                    moveFileToAppDir(fileName, downloadsDir, ourAppDir);
                }
                material.moveToNext();
            }
        } catch (SQLiteException e) {
            // No sales materials database to migrate
        }
    }

    /**
     * This relies on downloadsDir already ending in "/", as it is built above.
     */
    private static boolean doesFileExistInDownloads(String fileName, String downloadsDir) {
        return new File(downloadsDir + fileName).exists();
    }

    /**
     * Copies the file and then deletes the source. An IOException is logged and stops the move,
     * and the caller carries on with the next row.
     */
    private static void moveFileToAppDir(String fileName, String downloads, String ourAppDir) {
        try {
            File outDirAndFile = new File(ourAppDir + fileName);
            if (!outDirAndFile.exists() && !outDirAndFile.createNewFile()) {
                // The file doesn't exist and couldn't be created; the copy is still attempted
                Throwable throwable = new IllegalStateException(
                        "Unexpected situation not handled: Tried to create a new file but the file already exists.");
                Log.exception(throwable);
            }

            InputStream in = new FileInputStream(downloads + fileName);
            OutputStream out = new FileOutputStream(ourAppDir + fileName);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read() returns -1 at end of stream. Only the len bytes actually read are written, so
            // a last chunk shorter than 1024 bytes is copied exactly.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // Write the output file
            out.flush();
            out.close();

            // The source is deleted only after both streams are closed. If the delete fails, this
            // is logged and the file stays in both directories.
            if (!(new File(downloads + fileName).delete())) {
                Throwable throwable = new IllegalStateException(
                        "Unexpected situation not handled: File is not deleted.");
                Log.exception(throwable);
            }
        } catch (IOException e) {
            Log.e(TAG, "moveFileToAppDir() " + e.getMessage(), e);
        }
    }


// SQLCipher only
    private static void encryptData() {
// Exports the unencrypted database into an encrypted temp file, then replaces the original with it
        File unencryptedFile = Application.getInstance().getDatabasePath("sales-rabbit-db");
        // On a fresh install there is no file yet, so nothing is done and the caller still records
        // the step as done.
        if (unencryptedFile.exists()) {
            File tmpUnencryptedFile = null;
            try {
                // This temporary file in the cache directory receives the encrypted copy. Despite
                // the variable name, it ends up holding the encrypted database.
                tmpUnencryptedFile = File.createTempFile("sqlcipherutils", "tmp", Application.getInstance().getCacheDir());
            } catch (IOException ioe) {
                throw new RuntimeException("Failed to write new database for encrypted database migration!");
            }

            // SQLCipher's native libraries must be loaded before any database is opened through
            // it.
            net.sqlcipher.database.SQLiteDatabase.loadLibs(Application.getInstance());

            net.sqlcipher.database.SQLiteDatabase unencryptedDatabase = net.sqlcipher.database.SQLiteDatabase.openDatabase(unencryptedFile.getAbsolutePath(), "", null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);  // open with empty password - unencrypted
            int version;
            try {
                // Single quotes in the key are doubled so the key stays one SQL string literal.
                // For example, ab'c becomes 'ab''c'.
                final String attachSql = String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", tmpUnencryptedFile.getAbsolutePath(), Application.getInstance().buildAppKeys().getDatabasePassword().replaceAll("'", "''"));
                unencryptedDatabase.rawExecSQL(attachSql);
                // sqlcipher_export copies the schema and data into the attached encrypted database
                // but not the user version. That is why the version is read here and set on the
                // copy below.
                unencryptedDatabase.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                unencryptedDatabase.rawExecSQL("DETACH DATABASE encrypted;");
                version = unencryptedDatabase.getVersion();
            } finally {
                // The plain database is closed even when the export throws. The exception still
                // reaches the caller, so the flag stays unset.
                unencryptedDatabase.close();
            }

            net.sqlcipher.database.SQLiteDatabase encryptedDatabase = null;
            try {
                encryptedDatabase = net.sqlcipher.database.SQLiteDatabase.openDatabase(tmpUnencryptedFile.getAbsolutePath(), Application.getInstance().buildAppKeys().getDatabasePassword(), null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
                // Reopening with the key and setting the version makes the encrypted copy report
                // the same schema version as the old file.
                encryptedDatabase.setVersion(version);
            } finally {
                if (encryptedDatabase != null) {
                    encryptedDatabase.close();
                }
            }

            // The plain file is deleted first and the copy renamed into its path. If either step
            // fails, a RuntimeException is thrown and the flag stays false.
            if (unencryptedFile.delete()) {
                if (!tmpUnencryptedFile.renameTo(unencryptedFile)) {
                    throw new RuntimeException("Failed to rename new encrypted database after migration!");
                }
            } else {
                throw new RuntimeException("Failed to delete unencrypted database after migration!");
            }
        }
    }

    /**
     * Copies the area sync marker stored under the key with the department id appended back to the
     * plain marker, if there is one, and then removes the department key. This needs a cached
     * user, because getUser() is dereferenced.
     */
    private static void undoMakeSyncTimeStampsDepartmentSpecific() {
        Application application = Application.getInstance();
        SharedPreferences sharedPrefs = application.getSharedPreferences(
                AreaSyncService.getSharedPrefsName(), 0);
        String syncMarker = sharedPrefs.getString
                (AreaSyncService.getSyncMarkerKey() + Application.getGlobalCache().getUser().getDepartmentId(),
                        null);
        if (syncMarker != null) {
            AreaSyncService.setSyncMarker(syncMarker);
        }
        sharedPrefs.edit()
                .remove(AreaSyncService.getSyncMarkerKey() + Application.getGlobalCache().getUser().getDepartmentId())
                .apply();
    }

    /**
     * Copies the location sync time from the department-suffixed key to the plain setting, then
     * removes the suffixed key. The value is set even when the key is missing, in which case it is
     * 0.
     */
    private static void makeLocationSyncNotDepartmentSpecific() {
        Application application = Application.getInstance();
        SharedPreferences sharedPrefs = application.getSharedPreferences(
                LocationSyncService.getSharedPrefsName(), 0);
        long lastLocationMilli =
                sharedPrefs.getLong(LocationSyncService.getSyncServiceKey() +
                        Application.getGlobalCache().getUser().getDepartmentId(),
                        0L);
        LocationSyncService.setLastUserLocationSyncServer
                (lastLocationMilli);
        sharedPrefs.edit()
                .remove(LocationSyncService.getSyncServiceKey() + Application.getGlobalCache().getUser().getDepartmentId())
                .apply();
    }

    /**
     * Gives each stored location of the current user a fresh random client id, and writes them all
     * in one transaction. Locations of other users are left unchanged.
     */
    private static void addUUIDToLoggedinUsersLocations() {
        // DAOs
        UserLocationDao userLocationDao = Application.getDaoSession().getUserLocationDao();

        //currently logged in user for sync
        List<UserLocation> userLocations = userLocationDao
                .queryBuilder()
                .where(UserLocationDao.Properties.UserId.eq(Application.getGlobalCache().getUser().getId()))
                .list();
        if (userLocations == null) return ;
        for (UserLocation location : userLocations) {
            location.setClientUniqueId(UUID.randomUUID().toString());
        }
        userLocationDao.updateInTx(userLocations);
    }

    /**
     * Removes every stored location, not only the current user's, and clears the location sync
     * preferences.
     */
    private static void addServerIdForLocations() {
        // DAOs
        UserLocationDao userLocationDao = Application.getDaoSession().getUserLocationDao();

        // delete all local locations and reset the location sync state
        userLocationDao.deleteAll();
        LocationSyncService.clearSharedPreferences();
    }

    private static void addSystemAccountIdToSharedPrefs() {
        Application.migrateSystemAccountID();
    }

    /**
     * Runs only if the last device sync time is after the epoch, meaning a lead sync has been
     * recorded. It moves that time back to one of two fixed epoch-millisecond values, chosen by
     * whether the company id equals "1337", and then requests a sync.
     */
    private static void resyncLeadsFromDowntime20190710() {
        Date lastLeadSyncDevice = LeadSyncService.getLastLeadSyncDevice();
        if (lastLeadSyncDevice.getTime() > 0) {
            // Move the last lead sync time back to a company-specific point in time
            long resyncTime = "1337".equals(Application.getGlobalCache().getCompany().getId()) ?
                    1562346000000L :
                    1562696400000L;
            LeadSyncService.setLastLeadSyncDevice(
                    new Date(resyncTime));

            LeadSyncService.requestSync();
        }
    }

    /**
     * Clears the lead sync marker, passing true as the second argument.
     */
    private static void resetLeadSyncMarker() {
        LeadSyncService.setSyncMarker(null, true);
    }

    /**
     * Deletes four fixed files from the app's files directory. Two of the names end with the
     * package name. File.delete() returns false for a missing file, and that result is ignored.
     * Any exception is logged and does not stop the remaining migrations.
     */
    private static void deleteGoogleMapsCache(Context context) {
        try {
            File ZoomTablesData = new File(context.getFilesDir(), "ZoomTables.data");
            File SavedClientParameters = new File(context.getFilesDir(), "SavedClientParameters.data.cs");
            File DATA_ServerControlledParametersManagerV1 = new File(context.getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + context.getPackageName());
            File DATA_ServerControlledParametersManagerV2 = new File(context.getFilesDir(), "DATA_ServerControlledParametersManager.data." + context.getPackageName());

            ZoomTablesData.delete();
            SavedClientParameters.delete();
            DATA_ServerControlledParametersManagerV1.delete();
            DATA_ServerControlledParametersManagerV2.delete();
        } catch (Exception e) {
            Log.exception(e);
        }

    }

    /**
     * Finds leads whose visible created or modified date lies before the epoch or after now, and
     * sets each out-of-range date to the same now instance. For example, a created date in the
     * future and a modified date before the epoch both become now. A date inside the range is left
     * unchanged.
     */
    private static void fixInvalidLeadDates() {
        DaoSession daoSession = Application.getDaoSession();
        Date minDate = new Date(0);
        Date maxDate = new Date();
        List<Lead> invalidLeads = daoSession.getLeadDao().queryBuilder()
                .whereOr(LeadDao.Properties.VisibleCreated.lt(minDate),
                        LeadDao.Properties.VisibleCreated.gt(maxDate),
                        LeadDao.Properties.VisibleModified.lt(minDate),
                        LeadDao.Properties.VisibleModified.gt(maxDate))
                .list();

        for(Lead lead : invalidLeads) {
            if (lead.getVisibleCreated().before(minDate))
                lead.setVisibleCreated(maxDate);
            else if (lead.getVisibleCreated().after(maxDate))
                lead.setVisibleCreated(maxDate);

            if (lead.getVisibleModified().before(minDate))
                lead.setVisibleModified(maxDate);
            else if (lead.getVisibleModified().after(maxDate))
                lead.setVisibleModified(maxDate);
        }

        // The changed leads are handed over together for one update call.
        MainSyncableEntity.updateAllDeepSync(invalidLeads);
    }
}
