package com.ralsario.android.sales.universal.profilesync;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class simply holds the role information that was given to us from a profile sync.
 */
public class Roles {

    public static final String NAME = "Name";
    public static final String RANK = "Rank";
    public static final String ROLE_ID = "RoleID";
    public static final String PERMISSIONS = "Permissions";

    private static final String TAG = "Roles";

    /**
     * Defines the permissions a {@link User} has for the various pieces of the system.
     */
    public enum Permission {
        /**
         * Each text value is the key looked up inside a role's Permissions object.
         */
        MANAGE_USERS("manage_users"),
        DELETE_USERS("delete_users"),
        VIEW_LEADS("view_leads"),
        MANAGE_LEADS("manage_leads"),
        REASSIGN_LEADS("reassign_leads"),
        MANAGE_AREAS("manage_areas"),
        USER_LOCATIONS("user_locations"),
        VIEW_AGREEMENTS("view_agreements"),
        SEND_NEWS("send_news"),
        MANAGE_SETTINGS("manage_settings"),
        INITIATE_CHATS("initiate_chats"),
        BATCH_DELETE_LEADS("batch_delete_leads"),
        DATA_GRID_BUYER_SCORES("data_grid_buyer_scores");

        private final String text;

        Permission(String type) {
            text = type;
        }

        /**
         * Requires an exact match on the text value. Unknown or null names return null.
         */
        public static Permission forName(String name) {
            if (name == null) return null;
            for (Permission p : Permission.values()) {
                if (p.text.equals(name)) {
                    return p;
                }
            }
            return null;
        }

        public String getPermissionName() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private JSONObject json;

    public Roles(JSONObject json) {
        setJson(json);
    }


    /**
     * Turns off the user-location filter when the logged-in user's role loses USER_LOCATIONS
     * between the old and new JSON.
     */
    public void setJson(JSONObject json) {

        // On the first call, from the constructor, the previous check reads an empty object and
        // gives false, so constructing never turns the filter off.
        if (this.json == null) {
            this.json = new JSONObject();
        }

        // Turn off the UserLocationFilters if the user's USER_LOCATIONS permission has
        // changed setting to false

        boolean previousPermissionValue = hasUserLocationsPermission();
        this.json = json;
        boolean currentPermissionValue = hasUserLocationsPermission();

        // If the filter had the permission before, but doesn't now, turn it off
        if (previousPermissionValue && !currentPermissionValue) {
            FilterManagerFragment fragment = FilterManagerFragment.getInstance();
            fragment.getFilterManager().getUserLocationFilter().turnOff();
        }

    }

    /**
     * Checks only that the permission key is present; its level is not compared. A null json gives
     * false.
     */
    public boolean roleHasPermission(String roleID, Permission permission) throws JSONException {
        if (json != null &&
                json.has(roleID) &&
                json.getJSONObject(roleID).has(PERMISSIONS) &&
                json.getJSONObject(roleID).getJSONObject(PERMISSIONS).has(permission.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Throws if the role or permission is missing; call roleHasPermission first. Requires non-null
     * json.
     */
    public int getPermissionLevelForRole(String roleID, Permission permission) throws JSONException {
        return json.getJSONObject(roleID).getJSONObject(PERMISSIONS).getInt(permission.toString());
    }

    /**
     * A missing role or name gives an empty string.
     */
    public String getRoleName(String roleID) {
        try {
            return json.getJSONObject(roleID).getString(NAME);
        } catch (JSONException e) {
            Log.i(TAG, "Could not find a string object with keyNamein the Roles JSon. " + e.getMessage());
            return "";
        }
    }

    public JSONObject getUserRoles() {
        return json;
    }

    /**
     * This method will return TRUE if the role_id of the logged in user has USER_LOCATIONS permission.
     * If not, it will return FALSE.
     */
    public boolean hasUserLocationsPermission() {
        // Errors are logged and treated as not having the permission.
        String emptyRoleId = "";
        try {
            emptyRoleId = Application.getGlobalCache().getUser().getRoleId();
            return roleHasPermission(emptyRoleId, Permission.USER_LOCATIONS);
        } catch (JSONException e) {
            Log.exception(new RuntimeException("Error checking if the user has the USER_LOCATIONS permission. Logged-in user's roleId: " + emptyRoleId + ". Defaulting to not having the permission.", e));
        } catch (User.MissingCrucialDataException e) {
            Log.exception(new Exception(e.toString() + " missing roleID when calling hasUserLocationsPermission."));
        }

        return false;
    }

    /**
     * This will return TRUE if the logged in user's role has MANAGE_AREA permission
     * that is also lower or equal to the user's org level.
     */
    public boolean loggedInUserHasManageAreaPermission() {
        boolean result = false;
        try {
            String roleId = Application.getGlobalCache().getUser().getRoleId();
            if (roleHasPermission(roleId, Permission.MANAGE_AREAS)) {
                int permissionLevel = getPermissionLevelForRole(roleId, Permission.MANAGE_AREAS);
                if (permissionLevel <= Application.getGlobalCache().getUser().getOrgLevel()) {
                    result = true;
                }
            }
        } catch (User.MissingCrucialDataException | JSONException e) {
            Log.exception(new Exception(e.getMessage() + " Missing crucial data when calling loggedInUserHasManageAreaPermission()"));
        }
        return result;
    }
}
