/*
 * Wraps a JSON object of departments keyed by id, each entry holding a title and a code, and
 * derives lookup structures from it lazily. The first getter call after construction or setJson
 * parses the whole object into an id-keyed map plus parallel title and id arrays sorted by title.
 * setJson drops these caches so the next read parses again. The current department comes from the
 * user's department id in the global cache, with a fallback to a stored department. A static
 * helper converts the older per-user set of department strings into this JSON format.
 */
package com.ralsario.android.sales.universal.profilesync;

import android.content.SharedPreferences;

import com.ralsario.android.sales.universal.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Departments {
    private static final String DEPARTMENT_TITLE = "DepartmentTitle";
    private static final String DEPARTMENT_ID = "DepartmentID";
    private static final String DEPARTMENT_CODE = "DepartmentCode";

    private JSONObject json;
    private Map<String, Map<String, String>> mDepartments;
    private String[] mDepartmentTitles;
    private String[] mDepartmentIds;

    /**
     * Only the first key's entry is checked for a title and a code; an empty object or unparseable
     * text returns false.
     */
    public static boolean hasCrucialData(String departmentsJsonString) {
        try {
            JSONObject departmentsJson = new JSONObject(departmentsJsonString);
            Iterator keys = departmentsJson.keys();

            if (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject department = departmentsJson.getJSONObject(key);

                return department.has(DEPARTMENT_TITLE) && department.has(DEPARTMENT_CODE);
            }

            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Departments(JSONObject json) {
        setJson(json);
    }

    public void setJson(JSONObject json) {
        clearCache();
        this.json = json;
    }

    private void clearCache() {
        this.mDepartments = null;
        this.mDepartmentIds = null;
        this.mDepartmentTitles = null;
    }

    /**
     * Each string in the userDepartments set is an old-format JSON object; it is rewritten with
     * the new key names and stored under its old id. Example:
     * {"CompanyID":7,"CompanyTitle":"Sales","CompanyCode":"S"} becomes "7":
     * {"DepartmentID":7,"DepartmentTitle":"Sales","DepartmentCode":"S"}. A malformed entry throws
     * a RuntimeException before anything is written to the editor.
     */
    public static void migrateFromEndpointUpdateInformationToSyncProfile(SharedPreferences globalCache, SharedPreferences.Editor sync) {
        final String OLD_DEPARTMENT_ID = "CompanyID";
        final String OLD_DEPARTMENT_CODE = "CompanyCode";
        final String OLD_DEPARTMENT_TITLE = "CompanyTitle";
        final String DEPARTMENTS_KEY = "userDepartments";
        final String PROFILE_SYNC_DEPARTMENTS = "Departments";

        JSONObject departmentsJson = new JSONObject();

        try {
            if (globalCache.contains(DEPARTMENTS_KEY)) {
                Set<String> userDepartmentSet = globalCache.getStringSet(DEPARTMENTS_KEY, new HashSet<String>());

                for (String departmentString : userDepartmentSet) {
                    JSONObject department = new JSONObject(departmentString);

                    JSONObject newFormattedDepartment = new JSONObject();

                    // getInt requires the old id to be numeric or a numeric string.
                    newFormattedDepartment.put(DEPARTMENT_ID, department.getInt(OLD_DEPARTMENT_ID));
                    newFormattedDepartment.put(DEPARTMENT_TITLE, department.getString(OLD_DEPARTMENT_TITLE));
                    newFormattedDepartment.put(DEPARTMENT_CODE, department.getString(OLD_DEPARTMENT_CODE));

                    departmentsJson.put(department.getString(OLD_DEPARTMENT_ID), newFormattedDepartment);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException("Error migrating User profile sync info", e);
        }

        // Runs even when the old key was absent, in which case the new key holds "{}". Nothing is
        // committed here, so the caller must still apply or commit the editor.
        sync.remove(DEPARTMENTS_KEY);
        sync.putString(PROFILE_SYNC_DEPARTMENTS, departmentsJson.toString());
    }

    /**
     * Rebuilds the map and both arrays together, so after any getter runs, all three caches
     * describe the same JSON.
     */
    private synchronized void loadDepartmentCollections() {
        mDepartments = new HashMap<>();

        List<Map<String, String>> alphabetized = new ArrayList<>(json.length());
        Iterator<String> keys = json.keys();
        try {
            // Loops json.length() times over the key iterator, so each key is visited once. An
            // entry that lacks a title or a code throws a RuntimeException.
            for (int i = 0; i < json.length(); i++) {
                String key = keys.next();
                JSONObject entry = json.getJSONObject(key);

                Map<String, String> map = new HashMap<>();
                map.put(DEPARTMENT_TITLE, entry.getString(DEPARTMENT_TITLE));
                map.put(DEPARTMENT_CODE, entry.getString(DEPARTMENT_CODE));
                mDepartments.put(key, map);

                Map<String, String> alphabetize = new HashMap<>();
                alphabetize.put(DEPARTMENT_TITLE, entry.getString(DEPARTMENT_TITLE));
                alphabetize.put(DEPARTMENT_ID, key);
                alphabetized.add(alphabetize);
            }
        } catch (JSONException e) {
            throw new RuntimeException("Error parsing departments in profile sync", e);
        }

        // Titles are sorted case-insensitively: for example, "beta" and "Alpha" give ["Alpha",
        // "beta"]. Ids are copied in the same order, so index i of both arrays describes one
        // department.
        Collections.sort(alphabetized, (lhs, rhs) ->
                lhs.get(DEPARTMENT_TITLE).compareToIgnoreCase(rhs.get(DEPARTMENT_TITLE))
        );

        mDepartmentTitles = new String[alphabetized.size()];
        mDepartmentIds = new String[alphabetized.size()];

        int i = 0;
        for (Map<String, String> dep : alphabetized) {
            mDepartmentTitles[i] = dep.get(DEPARTMENT_TITLE);
            mDepartmentIds[i] = dep.get(DEPARTMENT_ID);
            i++;
        }
    }

    public String[] getDepartmentTitles() {
        if (mDepartmentTitles == null) {
            loadDepartmentCollections();
        }

        return mDepartmentTitles;
    }

    public String[] getDepartmentIds() {
        if (mDepartmentIds == null) {
            loadDepartmentCollections();
        }

        return mDepartmentIds;
    }

    public Map<String, Map<String, String>> getDepartments() {
        if (mDepartments == null) {
            loadDepartmentCollections();
        }

        return mDepartments;
    }

    /**
     * Looks up the user's stored department id. If that id is unknown, the first id the HashMap
     * yields, in no set order, is saved through setDepartmentId and then read back. With no
     * departments the loop does not run and the result is null.
     */
    private Map<String, String> getDepartment() {
        Map<String, Map<String, String>> departments = getDepartments();
        Map<String, String> department = departments.get(
                Application.getGlobalCache().getUser().getDepartmentId()
        );

        if (department == null) {
            // Fall back to the first known department and remember it as the user's department
            for (String departmentId : getDepartments().keySet()) {
                Application.getGlobalCache().setDepartmentId(departmentId);
                department = getDepartments().get(Application.getGlobalCache().getUser().getDepartmentId());
                break;
            }
        }

        return department;
    }

    /**
     * Returns null when no department could be resolved.
     */
    public String getDepartmentCode() {
        Map<String, String> department = getDepartment();
        return department != null ? department.get(DEPARTMENT_CODE) : null;
    }

    public String getDepartmentTitle() {
        Map<String, String> department = getDepartment();
        return department != null ? department.get(DEPARTMENT_TITLE) : null;
    }
}
