/*
 * Holds the profile data and lookup tables for the signed-in user. They are backed by a private
 * SharedPreferences file and the app's DAO session. Profile sync responses are written to
 * preferences as one JSON string per key. The User, Company, Departments, Features and Roles
 * objects are then built lazily from those strings and kept until they are replaced or updated in
 * place. Lead statuses are loaded from the database into a map plus three sorted lists, and are
 * reloaded whenever the map is empty. The constructor runs a one-time preference migration and
 * then builds the org unit tree on an io thread, so the tree and org unit accessors return null
 * until that work finishes.
 */
package com.ralsario.android.sales.universal;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.LeadStatus;
import com.ralsario.android.sales.universal.model.LeadStatusDao;
import com.ralsario.android.sales.universal.model.OrgUnit;
import com.ralsario.android.sales.universal.model.OrgUnitDao;
import com.ralsario.android.sales.universal.model.transients.Customer;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.sales.universal.organization.OrgUnitNestedSet;
import com.ralsario.android.sales.universal.organization.OrgUnitNestedSet.OrgUnitNode;
import com.ralsario.android.sales.universal.profilesync.Company;
import com.ralsario.android.sales.universal.profilesync.Departments;
import com.ralsario.android.sales.universal.profilesync.Features;
import com.ralsario.android.sales.universal.profilesync.Roles;
import com.ralsario.android.sales.universal.profilesync.User;
import com.ralsario.android.sales.universal.sync.area.AreaSyncService;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.iconrendering.UserIconCache;
import com.ralsario.shared.database.utils.DatabaseCacheAdapter;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalCache implements DatabaseCacheAdapter {

    private static final String TAG = "GlobalCache";

    /**
     * Reports missing crucial data first. It tries parsing every profile object only if the shared
     * error list is still empty afterwards, so a list that arrives already holding errors skips
     * the parse step.
     */
    static class ConsistencyChecker implements AppConsistencyChecker.ConsistencyChecker {
        @Override
        public void checkConsistency(List<String> errors) {
            GlobalCache globalCache = Application.getGlobalCache();

            checkCrucialData(globalCache, errors);

            if (errors.size() == 0) {
                checkLoadingData(globalCache, errors);
            }
        }

        private void checkCrucialData(GlobalCache globalCache, List<String> errors) {
            try {
                if (!globalCache.hasCrucialData()) {
                    errors.add("Missing crucial data");
                }
            } catch (Exception e) {
                // Any exception becomes a single error entry carrying its message instead of
                // propagating.
                errors.add("Error migrating or testing crucial data: " + e.getMessage());
            }
        }

        private void checkLoadingData(GlobalCache globalCache, List<String> errors) {
            try {
                // Each getter parses its stored JSON on first use and throws a RuntimeException
                // for malformed text. The first failure stops the remaining calls and is recorded
                // once.
                globalCache.getUser();
                globalCache.getCompany();
                globalCache.getDepartments();
                globalCache.getFeatures();
            } catch (Exception e) {
                errors.add("Error fetching global cache data: " + e.getMessage());
            }
        }
    }

    private static final String SHARED_PREFS_NAME = "com.ralsario.GlobalCache";

    private static final String EXTERNAL_DIR = "Android/data/";
    /**
     * Separates the company id from the user id in getStreamUniqueUserId.
     */
    public static final String STREAM_ID_DELIMITER = "__";

    private static final String ROLES = "Roles";
    public static final String DEPARTMENTS = "Departments";
    public static final String USER = "User";
    public static final String FEATURES = "Features";
    public static final String COMPANY = "Company";

    /**
     * These profile objects are built lazily from preferences; null means not yet parsed.
     */
    private Departments mDepartments;
    private User mUser;
    private Features mFeatures;
    private Roles mRoles;
    private Company mCompany;

    private List<Customer> mCustomerList;

    /**
     * Static, so one icon cache is shared by every GlobalCache instance and outlives any single
     * one.
     */
    private static UserIconCache mMemoryCache;

    public UserIconCache getUserIconCache() {
        if (mMemoryCache == null) {
            mMemoryCache = new UserIconCache();
        }
        return mMemoryCache;
    }

    /**
     * Delegates to the LoggedInUser singleton rather than to the cached User profile.
     */
    @Override
    public String getUserId() {
        return LoggedInUser.getInstance().getUserId();
    }

    @Override
    public boolean isLoggedIn() {
        return Application.isLoggedIn();
    }

    public void setCustomerLocatorStatus(CustomerLocatorStatus status) {
        mCustomerLocatorStatus = status;
    }

    public CustomerLocatorStatus getCustomerLocatorStatus() {
        return mCustomerLocatorStatus;
    }

    public enum CustomerLocatorStatus {
        OFF, NAME, NAME_ADDRESS
    }

    /**
     * Held only in memory: it starts as OFF and is never written to preferences here.
     */
    private CustomerLocatorStatus mCustomerLocatorStatus = CustomerLocatorStatus.OFF;

    /**
     * Lead statuses keyed by status id. An empty map is the signal for every lead status getter to
     * reload from the database.
     */
    private final Map<String, LeadStatus> mLeadStatuses;
    /**
     * Holds normal, unarchived statuses, sorted ascending by sort order.
     */
    private final List<LeadStatus> mLeadStatusesNormalOrdered;
    /**
     * Holds every loaded status, including archived and data grid ones, sorted the same way.
     */
    private final List<LeadStatus> mLeadStatusesAllOrdered;
    /**
     * Holds all statuses except data grid ones, archived ones included.
     */
    private final List<LeadStatus> mLeadStatusesNonDataGridOrdered;

    private OrgUnit mLoggedInUserOrgUnit;

    /**
     * Created lazily as an empty list. Because updateCustomerList can store null, a null there is
     * also replaced by a fresh empty list here.
     */
    public List<Customer> getCustomerList() {
        if (mCustomerList == null) {
            mCustomerList = new ArrayList<>();
        }
        return mCustomerList;
    }

    public static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears this cache's preference file, then also calls the Company and User clear methods.
     */
    public static void clearSharedPreferences() {
        getSharedPreferences().edit().clear().apply();
        Company.clearSharedPreferences();
        User.clearSharedPreferences();
    }

    /**
     * With company id "c1" and user id "u7" the result is "c1:u7", while getStreamUniqueUserId
     * gives "c1__u7".
     */
    public String getUniqueUserId() {
        // company and user combined make a unique id
        return getCompany().getId() + ":" + getUser().getId();
    }

    public String getStreamUniqueUserId() {
        return getCompany().getId() + STREAM_ID_DELIMITER + getUser().getId();
    }

    /**
     * Returns a relative path, for example "Android/data/com.example.app" for that package name.
     */
    public static String getExternalDir()  {
        return EXTERNAL_DIR + Application.getInstance().getApplicationInfo().packageName;
    }

    /**
     * Returns the first normal status, which has the lowest sort order, or null when no normal
     * unarchived status exists.
     */
    public LeadStatus getDefaultLeadStatus() {
        if (!getLeadStatusesNormalOrdered().isEmpty()) {
            return getLeadStatusesNormalOrdered().get(0);
        }
        return null;
    }

    /**
     * If the database holds no lead statuses the map stays empty, so this getter and the others
     * query the database on every call.
     */
    public List<LeadStatus> getLeadStatusesNormalOrdered() {
        if (mLeadStatuses.isEmpty()) {
            updateLeadStatusesCache();
        }
        return mLeadStatusesNormalOrdered;
    }

    public List<LeadStatus> getLeadStatusesAllOrdered() {
        if (mLeadStatuses.isEmpty()) {
            updateLeadStatusesCache();
        }
        return mLeadStatusesAllOrdered;
    }

    public List<LeadStatus> getLeadStatusesNonDataGridOrdered() {
        if (mLeadStatuses.isEmpty()) {
            updateLeadStatusesCache();
        }
        return mLeadStatusesNonDataGridOrdered;
    }

    public LeadStatus getLeadStatusWithId(String statusId) {
        if (mLeadStatuses.isEmpty()) {
            updateLeadStatusesCache();
        }
        return mLeadStatuses.get(statusId);
    }

    /**
     * Returns -1 when the id is unknown or belongs to an archived or non-normal status, because
     * indexOf then finds no match.
     */
    public int indexOfNormalLeadStatus(String leadStatusId) {
        return getLeadStatusesNormalOrdered().indexOf(getLeadStatusWithId(leadStatusId));
    }

    /**
     * Clears only the map. updateLeadStatusesCache then sees it empty, and cacheLeadStatuses
     * clears and refills the three lists.
     */
    public synchronized void resetCache() {
        mLeadStatuses.clear();

        updateLeadStatusesCache();
    }

    /**
     * Synchronized and rechecks emptiness, so two threads that both saw an empty map load from the
     * database only once.
     */
    private synchronized void updateLeadStatusesCache() {
        if (mLeadStatuses.isEmpty()) {
            final LeadStatusDao leadStatusDao = Application.getDaoSession().getLeadStatusDao();
            cacheLeadStatuses(leadStatusDao.loadAll());
        }
    }

    /**
     * The map is not cleared here; this runs only after updateLeadStatusesCache has found it
     * empty.
     */
    private void cacheLeadStatuses(Collection<LeadStatus> leadStatuses) {
        mLeadStatusesNormalOrdered.clear();
        mLeadStatusesAllOrdered.clear();
        mLeadStatusesNonDataGridOrdered.clear();

        for (LeadStatus leadStatus : leadStatuses) {
            mLeadStatuses.put(leadStatus.getStatusId(), leadStatus);
            // The normal and non-data-grid checks are independent. An archived normal status
            // therefore lands in the all and non-data-grid lists but not in the normal list.
            if (leadStatus.isTypeNormal() && !leadStatus.getArchived()) {
                mLeadStatusesNormalOrdered.add(leadStatus);
            }
            if (!leadStatus.isTypeDataGrid()) {
                mLeadStatusesNonDataGridOrdered.add(leadStatus);
            }
        }

        mLeadStatusesAllOrdered.addAll(leadStatuses);

        // Collections.sort is stable, so statuses with equal sort order keep the order in which
        // the database returned them.
        sortLeadStatusList(mLeadStatusesNormalOrdered);
        sortLeadStatusList(mLeadStatusesAllOrdered);
        sortLeadStatusList(mLeadStatusesNonDataGridOrdered);
    }

    /**
     * The lists drop entries by equals, while the map drops them by status id. If this empties the
     * map, the next getter reloads everything from the database.
     */
    public void removeLeadStatuses(Collection<LeadStatus> leadStatuses) {
        mLeadStatusesNormalOrdered.removeAll(leadStatuses);
        mLeadStatusesAllOrdered.removeAll(leadStatuses);
        mLeadStatusesNonDataGridOrdered.removeAll(leadStatuses);

        for (LeadStatus leadStatus : leadStatuses) {
            mLeadStatuses.remove(leadStatus.getStatusId());
        }
    }

    private void sortLeadStatusList(List<LeadStatus> leadStatusList) {
        // Sorts ascending by sort order; for example, orders 3, 1, 2 become 1, 2, 3.
        // Integer.compare avoids the overflow a subtraction could hit.
        Collections.sort(leadStatusList, (thisLs, otherLs) -> {
            int thisSortOrder = thisLs.getSortOrder();
            int otherSortOrder = otherLs.getSortOrder();
            return Integer.compare(thisSortOrder, otherSortOrder);
        });
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * here.
     */
    public void updateCustomerList(List<Customer> data) {
        mCustomerList = data;
    }

    private OrgUnitNode orgUnitTreeRoot;

    /**
     * Order matters here. The collections are built first and injection then fills dependencies.
     * The migration rewrites stored preferences before any profile getter reads them, and org
     * units load last.
     */
    public GlobalCache() {
        mLeadStatuses = Collections.synchronizedMap(new HashMap<>());
        mLeadStatusesNormalOrdered = Collections.synchronizedList(new ArrayList<>());
        mLeadStatusesAllOrdered = Collections.synchronizedList(new ArrayList<>());
        mLeadStatusesNonDataGridOrdered = Collections.synchronizedList(new ArrayList<>());

        ObjectGraph.getInjector().inject(this);

        checkPerformMigrations();

        // org units are cached on a background thread
        Completable.fromAction(this::cacheOrgUnits)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * User and department checks read their stored JSON, while company and features use their own
     * static checks. The user check gets a null default and departments get "{}". An
     * IllegalArgumentException from any of them yields false.
     */
    public boolean hasCrucialData() {
        Application.getGlobalCache();

        boolean userHasCrucialData = false;
        boolean companyHasCrucialData = false;
        boolean deptsHaveCrucialData = false;
        boolean featuresHaveCrucialData = false;
        try {
            userHasCrucialData = User.hasCrucialData(getSharedPreferences().getString(USER, null));
            companyHasCrucialData = Company.hasCrucialData();
            deptsHaveCrucialData = Departments.hasCrucialData(getSharedPreferences().getString(DEPARTMENTS, "{}"));
            featuresHaveCrucialData = Features.hasCrucialData();
        } catch (IllegalArgumentException e) {
            return false;
        }
        return userHasCrucialData && companyHasCrucialData && deptsHaveCrucialData && featuresHaveCrucialData;
    }

    /**
     * Preference key whose true value marks the migration as done.
     */
    private static final String migrateUpdateInformationToProfileSyncAndRefactor10252016 = "migrateUpdateInformationToProfileSyncAndRefactor10252016";

    private static void checkPerformMigrations() {
        migrateSharedPreferencesFromEndpointUpdateInformationToSyncProfile(getSharedPreferences());
    }

    private static void migrateSharedPreferencesFromEndpointUpdateInformationToSyncProfile(SharedPreferences prefs) {

        // only do this once!
        if (prefs.getBoolean(migrateUpdateInformationToProfileSyncAndRefactor10252016, false))
            return;

        if (!prefs.contains("UserName")) {
            // nothing to migrate without a stored UserName
            return;
        }

        // All edits go through one editor that is applied only at the end. A failure therefore
        // discards the partial edits and leaves the flag unset, so the migration runs again on the
        // next construction.
        try {
            SharedPreferences.Editor e = prefs.edit();
            User.migrateFromEndpointUpdateInformationToSyncProfile(prefs, e);
            Features.migrateFromEndpointUpdateInformationToSyncProfile(prefs, e);
            Company.migrateFromEndpointUpdateInformationToSyncProfile(prefs, e);
            Departments.migrateFromEndpointUpdateInformationToSyncProfile(prefs, e);
            e.remove("RepID");

            LoggedInUser.migrate(prefs, e);
            AreaSyncService.migrateAreaUserHistoryCurrentId(prefs, e);

            e.putBoolean(migrateUpdateInformationToProfileSyncAndRefactor10252016, true);
            e.apply();
        } catch (Exception e) {
            Log.exception(new Exception("Migrating preferences from updateInformation to syncProfile failed", e));
            Log.e(TAG,"Migrating preferences from updateInformation to syncProfile failed",e);
        }
    }

    /**
     * Treated as a non-login sync, so the in-memory profile objects are updated in place.
     */
    public void setProfileSyncResponse(JSONObject profileSyncResponse) {
        setProfileSyncResponse(profileSyncResponse, false);
    }

    public void setProfileSyncResponse(JSONObject profileSyncResponse, boolean isLogin) {
        // Locks on the AuthenticationService class object, which is shared with any other code
        // that synchronizes on it.
        synchronized (AuthenticationService.class) {
            // Loads mCompany first, because setJsonOnCompany below calls setJson on it without a
            // null check.
            if (!isLogin) {
                getCompany();
            }

            Iterator<String> keysIterator = profileSyncResponse.keys();
            SharedPreferences.Editor prefsEditor = GlobalCache.getSharedPreferences().edit();
            while (keysIterator.hasNext()) {
                String profileSyncResponseKey = keysIterator.next();

                // SyncMarker and Completed are not stored
                if ("SyncMarker".equals(profileSyncResponseKey) || "Completed".equals(profileSyncResponseKey))
                    continue;

                try {
                    // Each value is stored as its JSON object text under the response's own key,
                    // such as "User" or "Company", which are the keys the getters read. A value
                    // that is not a JSON object throws JSONException and is logged and skipped.
                    prefsEditor.putString(profileSyncResponseKey, profileSyncResponse.getJSONObject(profileSyncResponseKey).toString());
                } catch (JSONException e) {
                    Log.exception(new RuntimeException("Key " + profileSyncResponseKey + "doesn't exist in profileSync response. This should never happen, since we are iterating over the keys?", e));
                }
            }
            // Applied before the in-memory objects change, so any getter that parses later reads
            // the same data.
            prefsEditor.apply();

            try {
                if (isLogin) {
                    // On login the in-memory objects are not patched; Application.resetGlobalCache
                    // is called instead.
                    Application.resetGlobalCache();
                } else {
                    if (profileSyncResponse.has("User")) {
                        setJsonOnUser(profileSyncResponse.getJSONObject("User"));
                    }
                    if (profileSyncResponse.has("Features")) {
                        setJsonOnFeatures(profileSyncResponse.getJSONObject("Features"));
                    }
                    if (profileSyncResponse.has("Company")) {
                        setJsonOnCompany(profileSyncResponse.getJSONObject("Company"));
                    }
                    if (profileSyncResponse.has("Departments")) {
                        setJsonOnDepartments(profileSyncResponse.getJSONObject("Departments"));
                    }
                    if (profileSyncResponse.has("Roles")) {
                        setJsonOnRoles(profileSyncResponse.getJSONObject("Roles"));
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException("This should never happen, because we checked if the JSONObject had a key before accessing it! Maybe it was not the expected type of value?", e);
            }

            LoggedInUser.getInstance().updateOrgUnitId();
        }
    }

    /**
     * The "{}" default means a missing key still yields a User built from an empty object. Stored
     * text that is not valid JSON throws a RuntimeException that includes the text.
     */
    public User getUser() {
        if (mUser == null) {
            String jsonString = getSharedPreferences().getString(USER, "{}");
            try {
                mUser = new User(new JSONObject(jsonString));
            } catch (JSONException e) {
                throw new RuntimeException("Error creating profileSync subobject 'User's JSONObject from JSON string: " + jsonString, e);
            }
        }
        return mUser;
    }

    /**
     * Creates the object when it is unset; otherwise it updates the existing instance, so anyone
     * holding it sees the change. The other setJsonOn methods follow the same pattern.
     */
    private void setJsonOnUser(JSONObject json) {
        if (mUser == null) mUser = new User(json);
        else mUser.setJson(json);
    }

    private void setJsonOnDepartments(JSONObject json) {
        if (mDepartments == null) mDepartments = new Departments(json);
        else mDepartments.setJson(json);
    }

    private void setJsonOnCompany(JSONObject json) {
        mCompany.setJson(json);
    }

    private void setJsonOnFeatures(JSONObject json) {
        if (mFeatures == null) mFeatures = new Features(json);
        else mFeatures.setJson(json);
    }

    private void setJsonOnRoles(JSONObject json) {
        if (mRoles == null) mRoles = new Roles(json);
        else mRoles.setJson(json);
    }

    public boolean hasLearnManagement() {
        return getFeatures().getLearnUrl() != null;
    }

    public Features getFeatures() {
        if (mFeatures == null) {
            String jsonString = getSharedPreferences().getString(FEATURES, "{}");
            try {
                mFeatures = new Features(new JSONObject(jsonString));
            } catch (JSONException e) {
                throw new RuntimeException("Error creating profileSync subobject 'Features's JSONObject from JSON string: " + jsonString, e);
            }
        }
        return mFeatures;
    }

    public Roles getRoles() {
        if (mRoles == null) {
            String jsonString = getSharedPreferences().getString(ROLES, "{}");
            try {
                mRoles = new Roles(new JSONObject(jsonString));
            } catch (JSONException e) {
                throw new RuntimeException("Error creating profileSync subobject 'Roles's JSONObject from JSON string: " + jsonString, e);
            }
        }
        return mRoles;
    }

    public Company getCompany() {
        if (mCompany == null) {
            String jsonString = getSharedPreferences().getString(COMPANY, "{}");
            try {
                mCompany = new Company(new JSONObject(jsonString));
            } catch (JSONException e) {
                throw new RuntimeException("Error creating profileSync subobject 'Company's JSONObject from JSON string: " + jsonString, e);
            }
        }
        return mCompany;
    }

    public Departments getDepartments() {
        if (mDepartments == null) {
            String jsonString = getSharedPreferences().getString(DEPARTMENTS, "{}");
            try {
                mDepartments = new Departments(new JSONObject(jsonString));
            } catch (JSONException e) {
                throw new RuntimeException("Error creating profileSync subobject 'Departments's JSONObject from JSON string: " + jsonString, e);
            }
        }
        return mDepartments;
    }

    /**
     * departmentId must not be null, because equals is called on it. The stored User JSON is
     * re-read, given the new DepartmentID, written back, and pushed into the cached User. An equal
     * id changes nothing.
     */
    public void setDepartmentId(String departmentId) {
        if (!departmentId.equals(getUser().getDepartmentId())) {
            try {
                JSONObject user = new JSONObject(getSharedPreferences().getString(USER, "{}"));
                user.put("DepartmentID", departmentId);
                GlobalCache.getSharedPreferences().edit().putString(USER, user.toString()).apply();
                getUser().setJson(user);
            } catch (JSONException e) {
                throw new RuntimeException("Error setting new department ID on User subobject", e);
            }
        }
    }

    /**
     * Returns true if the logged in user has a permission (and that permission is valid for the user's organizational level).
     */
    public boolean loggedInUserHasPermission(Roles.Permission permission) {
        // Suppose the role grants the permission at level 2 and the user's org level is 3: 2 <= 3
        // gives true, while level 4 would give false. A role lacking the permission, or a JSON or
        // missing-data error, gives false.
        try {
            if (getRoles().roleHasPermission(getUser().getRoleId(), permission))
                return loggedInUserPermissionLevel(permission) <= getUser().getOrgLevel();
            return false;
        } catch (JSONException | User.MissingCrucialDataException e) {
            Log.e(TAG,"There was an issue fetching Permission from Roles. " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns 10000 when the role data or the user's fields cannot be read.
     */
    public int loggedInUserPermissionLevel(Roles.Permission permission) {
        try {
            return getRoles().getPermissionLevelForRole(getUser().getRoleId(), permission);
        } catch (JSONException | User.MissingCrucialDataException e) {
            Log.e(TAG,"There was an issue fetching Permission from Roles. " + e.getMessage());
            return 10000;
        }
    }

    /**
     * The HashSet drops duplicates by equals before the tree is built. When the database has no
     * org units, both fields keep their earlier values.
     */
    public void cacheOrgUnits() {
        DaoSession daoSession = Application.getDaoSession();
        Set<OrgUnit> orgUnits = new HashSet<>(daoSession.getOrgUnitDao().loadAll());
        if (!orgUnits.isEmpty()) {
            orgUnitTreeRoot = new OrgUnitNestedSet().createTree(orgUnits);

            // The logged-in org unit becomes null when no row matches the LoggedInUser's org unit
            // id.
            final OrgUnit loggedInOrgUnithack = daoSession.getOrgUnitDao().queryBuilder()
                    .where(OrgUnitDao.Properties.OrgUnitId.eq(LoggedInUser.getInstance().getOrgUnitId())).unique();
            mLoggedInUserOrgUnit = loggedInOrgUnithack;
        }
    }

    /**
     * Stays null until cacheOrgUnits has run with at least one org unit present.
     */
    public OrgUnit getLoggedInUserOrgUnit() {
        return mLoggedInUserOrgUnit;
    }

    public OrgUnitNode getOrgUnitTreeRoot() {
        return orgUnitTreeRoot;
    }

}
