/*
 * Every getter except the org unit id reads the profile from the application's global cache on
 * each call, so it reflects whatever profile is cached then. The org unit id alone is memoized in
 * a volatile field. That field is filled on first read, refreshed by updateOrgUnitId and cleared
 * by migrate.
 */
package com.ralsario.android.sales.universal.model.transients;

import android.content.SharedPreferences;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.util.TextUtilities;

/**
 * The signed-in user as a {@link User}, read from the profile in the global cache. There is one
 * instance, so an owner can be compared with it by identity. The org unit id is kept until
 * {@link #updateOrgUnitId()} reads it again after a profile sync.
 */
public class LoggedInUser implements User {
    private static final LoggedInUser sInstance = new LoggedInUser();

    /**
     * The field is volatile so a value written on one thread is seen on others. Writes take no
     * lock, so concurrent callers may each read the profile.
     */
    private volatile String mOrgUnitId;

    private LoggedInUser() {
    }

    public static LoggedInUser getInstance() {
        return sInstance;
    }

    /**
     * Part of the move from the old flat preferences to the synced profile: the user's values now
     * come from the migrated profile, so only the kept org unit id is dropped to be read again.
     */
    public static void migrate(SharedPreferences globalCachePrefs, SharedPreferences.Editor editor) {
        // The preference arguments go unused; clearing the field makes the next getOrgUnitId read
        // the profile.
        sInstance.mOrgUnitId = null;
    }

    private static com.ralsario.android.sales.universal.profilesync.User profile() {
        return Application.getGlobalCache().getUser();
    }

    @Override
    public String getUserId() {
        return profile().getId();
    }

    @Override
    public String getFirstName() {
        return profile().getFirstName();
    }

    @Override
    public String getLastName() {
        return profile().getLastName();
    }

    @Override
    public String getFullName() {
        return TextUtilities.getFullNameFrom(getFirstName(), getLastName());
    }

    @Override
    public Integer getColorAsInteger() {
        return profile().getColor();
    }

    public String getOrgUnitId() {
        // If the profile has no org unit id, null is returned and the next call reads again.
        String orgUnitId = mOrgUnitId;
        if (orgUnitId == null) {
            updateOrgUnitId();
            orgUnitId = mOrgUnitId;
        }
        return orgUnitId;
    }

    /** Reads the org unit id from the current profile. */
    public void updateOrgUnitId() {
        mOrgUnitId = profile().getOrgUnitId();
    }
}
