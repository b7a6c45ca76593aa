/*
 * Holds the signed-in user's profile as a JSONObject and exposes typed getters and setters that
 * read and write its keys directly. The profile is saved as a string under "User" in the
 * GlobalCache preferences, both by the one-time migration from the old flat keys and by
 * persistChanges. The user ID comes from the AccountManager account data and is cached per
 * instance. The profile photo is kept in a private file and a LiveData; a timestamp in a separate
 * preferences file lets the server skip unchanged photos. clearSharedPreferences deletes that
 * timestamp and the file.
 */
package com.ralsario.android.sales.universal.profilesync

import android.accounts.AccountManager
import android.content.SharedPreferences
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.auth.AuthenticationService
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.services.api.BenchmarkedRalsaRioApi
import com.ralsario.android.util.Log
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.ThreadUtils
import java.io.File
import java.util.ArrayList
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Wraps one profile JSONObject. The constructor runs injection, so the API fields are filled
 * before the photo is downloaded.
 */
class User(json: JSONObject) {

    /**
     * Declared on the email and roleId getters. The json setter and roleProxy catch it.
     */
    class MissingCrucialDataException(message: String) : Exception(message)

    companion object {
        private const val SHARED_PREFS_NAME = "com.ralsario.User"
        private const val USER_PHOTO_TIMESTAMP = "user_photo_timestamp"
        /**
         * Keeps only the low 24 bits, so the alpha byte is dropped and colours are stored as RGB
         * hex.
         */
        private const val RGB_MASK = 0xFFFFFF

        /**
         * Fetched again on each access, in private mode (0). This file holds only the photo
         * timestamp, not the profile.
         */
        private val sharedPreferences get() =
            Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, 0)

        internal val photoFile get() = File(Application.getInstance().filesDir, "user_photo")

        @JvmStatic
        fun clearSharedPreferences() {
            // Removing the timestamp makes the next download send 0, so the full photo is fetched
            // again.
            sharedPreferences.edit().clear().apply()
            GlobalScope.launch(Dispatchers.IO) {
                photoFile.delete()
            }
        }

        //Used for migration from the old system where all info was flat organised in the GlobalCache
        const val OLD_USER_NAME = "UserName"
        private const val OLD_FIRST_NAME = "UserFirstName"
        private const val OLD_USER_LAST_NAME = "UserLastName"
        private const val OLD_PHONE = "Phone"
        private const val OLD_EMAIL = "Email"
        private const val OLD_COMPANY_ID = "CompanyID"
        private const val OLD_AREA_ID = "AreaID"
        private const val OLD_OFFICE_ID = "OfficeID"
        private const val OLD_USER_TYPE = "UserType"
        private const val OLD_MAP_COLOR = "MapColor"

        private const val ID = "ID"
        private const val FIRST_NAME = "FirstName"
        private const val LAST_NAME = "LastName"
        private const val PHONE = "Phone"
        private const val EMAIL = "Email"
        @Deprecated("Use ORG_UNIT_ID")
        const val DEPARTMENT_ID = "DepartmentID"
        @Deprecated("Use ORG_UNIT_ID")
        private const val OFFICE_ID = "OfficeID"
        @Deprecated("Use ORG_UNIT_ID")
        private const val TEAM_ID = "TeamID"
        @Deprecated("Use ORG_UNIT_ID")
        private const val REGION_ID = "RegionID"
        @Deprecated("Use ROLE_ID")
        private const val ROLE = "Role"
        private const val ROLE_ID = "RoleID"
        private const val CRM_ID = "CrmID"
        private const val COLOR = "Color"
        private const val ORG_LEVEL = "OrgLevel"
        private const val ORG_UNIT_ID = "OrgUnitID"

        internal val accountManager: AccountManager
            get() {
                // Off the main thread this only logs an exception; the AccountManager is still
                // returned.
                if (!ThreadUtils.isMainThread()) {
                    Log.exception(IllegalThreadStateException("It is only safe to access AccountManager on the main thread!"))
                }
                return AccountManager.get(Application.getInstance())
            }

        /**
         * Runs the lookup on the main thread and blocks until it finishes, because accountManager
         * expects main-thread access. Returns false when there is no account.
         */
        private fun hasId(): Boolean {
            val account = Application.getAccount() ?: return false
            var id: String? = null
            ThreadUtils.blockingRunOnMain {
                id = User.accountManager.getUserData(account, "UserID")
            }
            return id != null
        }

        @JvmStatic
        fun hasCrucialData(json: String?): Boolean {
            if (json == null) {
                return false
            }

            val profile = try {
                JSONObject(json)
            } catch (e: JSONException) {
                Log.exception(IllegalStateException("Users profile is missing crucial data that should not be missing.", e))
                return false
            }

            return hasId()
                    && profile.has(FIRST_NAME)
                    && profile.has(EMAIL)
                    && profile.has(DEPARTMENT_ID)
                    && profile.has(COLOR)
                    && profile.has(ROLE)
                    && profile.has(ROLE_ID)
        }

        /**
         * Builds a profile from the old GlobalCache keys and copies only the keys that exist. It
         * then queues removal of every old key and puts the new JSON under "User" on the caller's
         * editor. Committing that editor is left to the caller.
         */
        @JvmStatic
        fun migrateFromEndpointUpdateInformationToSyncProfile(
            globalCachePrefs: SharedPreferences,
            editor: SharedPreferences.Editor
        ) {
            val profile = JSONObject()
            try {
                val accountManager = AccountManager.get(Application.getInstance())
                val account = Application.getAccount()

                if (account != null) {
                    val userId = accountManager.getUserData(account, "UserID")
                    profile.put(ID, userId)
                }

                if (globalCachePrefs.contains(OLD_FIRST_NAME)) {
                    profile.put(FIRST_NAME, globalCachePrefs.getString(OLD_FIRST_NAME, ""))
                }
                if (globalCachePrefs.contains(OLD_USER_LAST_NAME)) {
                    profile.put(LAST_NAME, globalCachePrefs.getString(OLD_USER_LAST_NAME, ""))
                }
                if (globalCachePrefs.contains(OLD_PHONE)) {
                    profile.put(PHONE, globalCachePrefs.getString(OLD_PHONE, ""))
                }
                if (globalCachePrefs.contains(OLD_EMAIL)) {
                    profile.put(EMAIL, globalCachePrefs.getString(OLD_EMAIL, ""))
                }
                if (globalCachePrefs.contains(OLD_COMPANY_ID)) {
                    profile.put(DEPARTMENT_ID, globalCachePrefs.getString(OLD_COMPANY_ID, null))
                }
                if (globalCachePrefs.contains(OLD_AREA_ID)) {
                    profile.put(REGION_ID, globalCachePrefs.getString(OLD_AREA_ID, null))
                }
                if (globalCachePrefs.contains(OLD_OFFICE_ID)) {
                    profile.put(OFFICE_ID, globalCachePrefs.getString(OLD_OFFICE_ID, null))
                }
                if (globalCachePrefs.contains(OLD_USER_TYPE)) {
                    profile.put(ROLE, globalCachePrefs.getString(OLD_USER_TYPE, null))
                }
                if (globalCachePrefs.contains(OLD_MAP_COLOR)) {
                    // For example, a stored int 0xFF336699 is masked to 0x336699 and saved as
                    // "336699".
                    profile.put(COLOR, Integer.toHexString(globalCachePrefs.getInt(OLD_MAP_COLOR, 0) and RGB_MASK))
                }
            } catch (e: JSONException) {
                // A JSON error aborts the migration before any old key is removed.
                throw RuntimeException("Error migrating User profile sync info", e)
            }

            editor.remove(OLD_USER_NAME)
                    .remove(OLD_FIRST_NAME)
                    .remove(OLD_USER_LAST_NAME)
                    .remove(OLD_PHONE)
                    .remove(OLD_EMAIL)
                    .remove(OLD_COMPANY_ID)
                    .remove(OLD_AREA_ID)
                    .remove(OLD_OFFICE_ID)
                    .remove(OLD_USER_TYPE)
                    .remove(OLD_MAP_COLOR)

            editor.putString("User", profile.toString())
        }
    }

    /**
     * When the current profile already has a non-blank email, assigning a new profile compares the
     * old and new emails. If they differ, the account is renamed, for example from "a@x" to "b@x".
     * When the current email is blank, the value is simply assigned.
     */
    var json: JSONObject = json
    set(value) {
        if (!field.optString(EMAIL).isNullOrBlank()) {
            try {
                val oldEmail = email

                field = value

                val newEmail = email

                if (oldEmail != newEmail) {
                    AuthenticationService.renameAccount(newEmail)
                }
            } catch(e: MissingCrucialDataException) {
                field = value
            }
        } else {
            field = value
        }
    }

    @Inject lateinit var apiEndpoint: ApiEndpoint
    @Inject @Named("RetrofitBuilder") lateinit var retrofit: Retrofit.Builder
    /**
     * Created on first use from the injected fields. It throws if the current endpoint has no
     * data-layer URL.
     */
    private val ralsarioApi by lazy { BenchmarkedRalsaRioApi.fetchDefaultRalsaRioApiService(retrofit, apiEndpoint.current.dataLayerUrl!!) }

    /**
     * Filled once by crmIds and not reset when json is replaced.
     */
    private var parsedCrmIds: List<String>? = null

    private var userId: String? = null
    /**
     * Primes the ID cache so that id does not need to query AccountManager.
     */
    fun onUserLogin(userId: String) {
        this.userId = userId
    }

    init {
        // Fills the lateinit fields that ralsarioApi needs before any photo download.
        ObjectGraph.getInjector().inject(this)
    }

    /**
     * On the first call, reads "UserID" from the account on the main thread and caches it. Throws
     * IllegalStateException when there is no account or the account has no ID.
     */
    val id: String get() {
        if (userId == null) {
            val account = Application.getAccount()
                ?: throw IllegalStateException("User.getId() failed because Application.getAccount() returned null.")
            ThreadUtils.blockingRunOnMain {
                userId = accountManager.getUserData(account, "UserID")
            }
        }
        return userId ?: throw IllegalStateException("User.getId() failed because although Application.getAccount() is not null, the user ID does not exist.")
    }

    val userName: String
        get() {
            return TextUtilities.getFullNameFrom(firstName, lastName)
        }

    var firstName: String
        get() = json.optString(FIRST_NAME, "")
        set(value) {
            json.put(FIRST_NAME, value)
        }

    var lastName: String
        get() = json.optString(LAST_NAME, "")
        set(value) {
            json.put(LAST_NAME, value)
        }

    val phone: String get() = json.optString(PHONE, "")

    val email: String @Throws(MissingCrucialDataException::class) get() {
        return json.optString(EMAIL)
                ?: throw MissingCrucialDataException("Crucial Data, Email, is missing. ")
    }

    @Deprecated("Use {@link #getOrgUnitId()} instead")
    val departmentId: String get() {
        return json.optString(DEPARTMENT_ID)
    }

    @Deprecated("Use {@link #getOrgUnitId()} instead")
    val regionId: String get() {
        return json.optString(REGION_ID)
    }

    @Deprecated("Use {@link #getOrgUnitId()} instead")
    val officeId: String get() {
        return json.optString(OFFICE_ID)
    }

    @Deprecated("Use {@link #getOrgUnitId()} instead")
    val teamId: String get() {
        return json.optString(TEAM_ID)
    }

    @Deprecated("Use [roleId] with [Role]s instead")
    val role: String get() {
        return json.optString(ROLE)
    }

    var roleId: String
        @Throws(MissingCrucialDataException::class) get() {
            return json.optString(ROLE_ID)
                    ?: throw MissingCrucialDataException("Crucial Data 'Role Id' is missing.")
        }
        set(value) {
            json.put(ROLE_ID, value)
        }

    /**
     * The order of the checks matters: a role with both MANAGE_SETTINGS and MANAGE_AREAS maps to
     * "admin". It returns null after logging a MissingCrucialDataException or JSONException.
     */
    val roleProxy: String? get() {
        try {
            val roles = Application.getGlobalCache().roles
            return with (roleId) {
                when {
                    roles.roleHasPermission(this, Roles.Permission.MANAGE_SETTINGS) -> "admin"
                    roles.roleHasPermission(this, Roles.Permission.MANAGE_AREAS) -> "manager"
                    else -> "rep"
                }
            }
        } catch (e: MissingCrucialDataException) {
            Log.exception(e)
        } catch (e: JSONException) {
            Log.exception(e)
        }

        return null
    }

    val crmId: String? get() {
        return crmIds.firstOrNull()
    }

    /**
     * Uses double-checked locking, so the array is parsed at most once per instance even when
     * several threads call this.
     */
    val crmIds: List<String> get() {
        if (parsedCrmIds == null) {
            synchronized(this) {
                if (parsedCrmIds == null) {
                    parsedCrmIds = parseCrmIds()
                }
            }
        }
        return parsedCrmIds!!
    }

    /**
     * An absent CrmID array gives an empty list. If an element fails to parse, the error is logged
     * and the IDs read before it are returned.
     */
    private fun parseCrmIds(): List<String> {
        val crmIdsArray = json.optJSONArray(CRM_ID)
        val list = ArrayList<String>()
        try {
            if (crmIdsArray != null) {
                for (i in 0 until crmIdsArray.length()) {
                    list.add(crmIdsArray.getString(i))
                }
            }
        } catch (e: JSONException) {
            Log.exception(IllegalStateException("Error parsing user CRM IDs", e))
        }
        return list
    }

    var color: Int
        get() {
            return try {
                // Forces the colour to be fully opaque. For example, "336699" gives 0xFF336699. A
                // missing or unparsable value is logged and gives black.
                0xFF000000.toInt() or Integer.parseInt(json.getString(COLOR), 16)
            } catch (e: Exception) {
                Log.exception(Exception("User color is missing from the profile data", e))
                Color.BLACK
            }
        }
        set(color) {

            @Suppress("NAME_SHADOWING")
            val color = color and RGB_MASK
            json.put(COLOR, Integer.toHexString(color))
        }

    var orgUnitId: String
    get() {
       return json.optString(ORG_UNIT_ID, "")
    }
    set(value) {
        json.put(ORG_UNIT_ID, value)
    }

    var orgLevel: Int
    get() {
        // Defaults to 0 when the key is absent or not a number.
        return json.optInt(ORG_LEVEL, 0)
    }
    set(value) {
        json.put(ORG_LEVEL, value)
    }

    /**
     * Epoch seconds of the last successful download, or 0 when no photo has been downloaded.
     */
    private var downloadedPhotoTime: Long
        get() = sharedPreferences.getLong(USER_PHOTO_TIMESTAMP, 0L)
        set(value) {
            sharedPreferences.edit().putLong(USER_PHOTO_TIMESTAMP, value).apply()
        }

    internal val mutablePhoto by lazy { MutableLiveData<File>() }
    /**
     * On first access, starts a coroutine that posts the cached file if one exists and then starts
     * a fresh download. The LiveData is returned at once.
     */
    val photo: LiveData<File> by lazy {
        GlobalScope.launch(Dispatchers.IO) {
            photoFile.let {
                if (it.exists()) {
                    mutablePhoto.postValue(it)
                }
            }
            downloadPhoto()
        }
        mutablePhoto
    }

    internal fun downloadPhoto() {
        GlobalScope.launch(Dispatchers.IO) {
            // Taken before the request starts and stored only on success, then sent on the next
            // request.
            val now = System.currentTimeMillis() / 1_000

            runCatching {
                ralsarioApi.getUserPhoto(id, downloadedPhotoTime).bytes()
            }.onSuccess { bytes ->
                photoFile.writeBytes(bytes)
                // Saved only after the file is written, so a failed write leaves the old timestamp
                // and the next call fetches again.
                downloadedPhotoTime = now
                mutablePhoto.postValue(photoFile)
            }.onFailure {
                // 304: the photo has not changed since the last download
                if (it is HttpException && it.code() == 304) return@launch
                // Any other failure is logged, and the file and LiveData are left as they are.
                Log.exception(it)
            }
        }
    }

    /**
     * Writes under the same key as the migration. apply() saves asynchronously, so a read made
     * straight away from another instance may see the old value.
     */
    fun persistChanges() {
        GlobalCache.getSharedPreferences()
                .edit()
                .putString("User", json.toString())
                .apply()
    }
}
