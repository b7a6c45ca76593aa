/*
 * Wraps a company profile held as JSON and derives branding colors, theme, country, category and
 * premium status from it, plus values stored as account user data. Assigning json compares the
 * branding color before and after, posts a color-change event when it differs, then compares the
 * profile's logo timestamp with the one saved in shared preferences and downloads the logo when
 * they differ. The logo reaches observers through mutableLogo, filled either from the cached file
 * in app storage or from a finished download on an IO coroutine. The ID and app type are read from
 * AccountManager through ThreadUtils.blockingRunOnMain and cached in fields, which onUserLogin can
 * also fill directly.
 */
package com.ralsario.android.sales.universal.profilesync

import android.accounts.AccountManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.srs.ServiceCalls
import com.ralsario.android.util.ColorUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.ThreadUtils
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class Company(json: JSONObject) {
    @Inject lateinit var serviceCalls: ServiceCalls

    init {
        // Injection runs in init, so serviceCalls is set before the json setter or the logo can
        // call downloadLogo; the constructor argument is assigned without the setter, so
        // construction posts no event and checks no logo.
        ObjectGraph.getInjector().inject(this)
    }

    var json: JSONObject = json
        set(value) {
            // The old color must be read before field changes so the comparison is old versus new;
            // profiles that both lack a valid AccentColor resolve to the same fallback color and
            // post nothing.
            val brandingColor = getBrandingColor()
            field = value
            if (brandingColor != getBrandingColor()) {
                EventBus.getInstance().post(Events.ColorChangedEvent())
            }
            // This reads LogoTimestamp with getLong, so a profile without that key makes the
            // assignment throw JSONException after the new JSON is already stored.
            checkUpdateLogo()
        }

    /**
     * Both caches stay null until read from AccountManager or set by onUserLogin, and once set
     * they are never re-read.
     */
    private var companyId: String? = null
    private var appTypeCached: String? = null

    // Publishes the cached logo file if present, otherwise downloads it first
    val logo: LiveData<File> by lazy {
        // Only the first access runs this; later accesses get the same LiveData. An existing file
        // is posted as is, without comparing its timestamp, since the json setter handles updates.
        GlobalScope.launch(Dispatchers.IO) {
            val file = logoFile
            if (file.exists()) {
                mutableLogo.postValue(file)
            } else {
                downloadLogo(logoTimestamp)
            }
        }
        mutableLogo
    }

    /**
     * Every producer runs on Dispatchers.IO, so values arrive with postValue rather than setValue.
     */
    internal val mutableLogo: MutableLiveData<File> by lazy { MutableLiveData<File>() }

    companion object {
        private const val COMPANY_LOGO_TIMESTAMP = "company_logo_timestamp"
        private const val SHARED_PREFS_NAME = "com.ralsario.Company"
        /**
         * The preferences object is looked up again on each access rather than held.
         */
        private val sharedPreferences: SharedPreferences
            get() = Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

        internal val logoFile: File
            get() = File(Application.getInstance().filesDir, "company_logo")

        @JvmStatic
        fun clearSharedPreferences() {
            sharedPreferences.edit().clear().apply()
            // Deletion happens in the background, so the file may still exist right after this
            // returns.
            GlobalScope.launch(Dispatchers.IO) { logoFile.delete() }
        }

        internal fun getAccountManager(): AccountManager {
            // A call off the main thread is only logged; the manager is still returned.
            if (!ThreadUtils.isMainThread()) {
                Log.exception(IllegalThreadStateException("It is only safe to access AccountManager on the main thread!"))
            }
            return AccountManager.get(Application.getInstance())
        }

        private const val LOGO_TIMESTAMP = "LogoTimestamp"
        private const val ACCENT_COLOR = "AccentColor"
        private const val COUNTRY = "Country"
        private const val CLIENT_CATEGORY = "ClientCategory"

        @JvmStatic
        fun hasCrucialData(): Boolean {
            // Both checks return false when there is no account, and true only when the account
            // has both user data keys.
            return hasId() && hasAppType()
        }

        @JvmStatic
        fun migrateFromEndpointUpdateInformationToSyncProfile(globalCachePrefs: SharedPreferences, editor: SharedPreferences.Editor) {
            val companyJsonData = JSONObject()
            try {
                // Only keys present in the old preferences are copied, so absent ones fall back
                // later to "USA" in getCountryCode and the resource color in getBrandingColor.
                if (globalCachePrefs.contains("SystemAccountCountry"))
                    companyJsonData.put(
                            COUNTRY,
                            globalCachePrefs.getString("SystemAccountCountry", "")
                    )


                if (globalCachePrefs.contains("accentColor"))
                    // Masking drops the alpha byte before formatting: 0xFF3366CC becomes "3366CC",
                    // and 0x0000FF is zero-padded to "0000FF".
                    companyJsonData.put(
                            ACCENT_COLOR,
                            String.format(Locale.ROOT, "%06X", globalCachePrefs.getInt("accentColor", 0) and 0xFFFFFF)
                    )
            } catch (exception: JSONException) {
                throw RuntimeException("Error migrating Company profile sync info", exception)
            }
            // The editor is only filled here; the caller has to apply or commit it.
            editor.remove("SystemAccountCountry").remove("accentColor")
            editor.putString("Company", companyJsonData.toString())
        }

        private fun hasAppType(): Boolean {
            var appType: String? = null
            val account = Application.getAccount()
            if (account != null) {
                // A null account leaves appType null, so the check reports false instead of
                // throwing.
                ThreadUtils.blockingRunOnMain { appType = getAccountManager().getUserData(account, "AppType") }
            }
            return appType != null
        }

        private fun hasId(): Boolean {
            var id: String? = null
            val account = Application.getAccount()
            if (account != null) {
                ThreadUtils.blockingRunOnMain { id = getAccountManager().getUserData(account, "SystemAccountID") }
            }
            return id != null
        }

    }

    internal val logoTimestamp: Long
        get() = json.getLong(LOGO_TIMESTAMP)

    /**
     * It is 0 until a download succeeds, so any profile whose timestamp is not 0 starts a
     * download.
     */
    private val downloadedLogoTime: Long
        get() = sharedPreferences.getLong(COMPANY_LOGO_TIMESTAMP, 0L)

    internal fun setDownloadedLogoTime(value: Long) {
         sharedPreferences.edit().putLong(COMPANY_LOGO_TIMESTAMP, value).apply()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun onUserLogin(companyId: String, appType: String) {
        this.companyId = companyId
        this.appTypeCached = appType
    }

    /**
     * Unlike hasId, a missing account or missing ID throws IllegalStateException; a found ID is
     * cached for later calls.
     */
    val id: String get() {
        if (companyId == null) {
            val account = Application.getAccount()
            if (account != null) {
                ThreadUtils.blockingRunOnMain {
                    companyId = getAccountManager()
                            .getUserData(account, "SystemAccountID")
                }
            } else {
                throw IllegalStateException(
                    "Company.getId() failed because Application.getAccount() returned null."
                )
            }
        }

        return  companyId ?: throw IllegalStateException(
                "Company.getId() failed because although Application.getAccount() is not null, the system " +
                        "account ID does not exist."
        )
    }

    fun getAccountCategory(): String =
            json.optString(CLIENT_CATEGORY, "unknown").toLowerCase(Locale.ROOT)

    /**
     * It throws instead of returning null; isPremium is the caller that catches this.
     */
    private fun getAppType(): String {
        if (appTypeCached == null) {
            val account = Application.getAccount()
            if (account != null) {
                ThreadUtils.blockingRunOnMain {
                    appTypeCached = getAccountManager().getUserData(
                        account, "AppType"
                    )
                }
            } else {
                throw RuntimeException(
                        "Company.getAppType() failed because Application.getAccount() returned null."
                )
            }
        }

        return appTypeCached ?: throw RuntimeException(
                "Company.getAppType() failed because although Application.getAccount() is not null, the " +
                        "app type does not exist."
        )
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun isPremium(): Boolean {
        return try {
            // Any app type other than "original" counts as premium, and any failure to read it is
            // logged and treated as not premium.
            getAppType() != "original"
        } catch (e: Exception) {
            Log.exception(e)
            false
        }
    }

    fun getCountryCode(): String {
        // optString yields an empty string for a missing key, and isBlank also treats
        // whitespace-only values as missing.
        val country = json.optString(COUNTRY)
        return if (country.isBlank()) {
            "USA"
        } else {
            country
        }
    }

    private fun getBrandingColor(): Int {
        return try {
            // The hex string carries no alpha, so "3366CC" parses to 0x3366CC with a zero alpha
            // byte; a missing key or bad hex falls back to the resource color.
            Integer.parseInt(json.getString(ACCENT_COLOR), 16)
        } catch (uriSyntaxException: Exception) {
            ContextCompat.getColor(Application.getInstance(), R.color.redPrimaryColor)
        }
    }

    /**
     * Sorts the company branding color into one of twelve hue buckets and picks the light or dark
     * theme variant depending on the color's brightness.
     *
     * @return the RalsaRio theme that matches the current company branding color
     */
    @StyleRes
    fun getBrandingTheme(): Int {
        // "000000" parses to 0, which takes the base theme below before any hue math.
        val accentColor = getBrandingColor()
        // first let's check for edge cases
        if (accentColor == 0) {
            return R.style.Theme_RalsaRio
        }

        // we've got a real color, process HSV
        val accentColorHSV = ColorUtils.colorAsHSV(accentColor)
        // 0 <= h < 360
        // 0 <= sb <= 1
        // 0 <= v <= 1
        val (hue, _, value) = accentColorHSV

        // Rather than bothering with Angular Mathematics in Radians, when really we are just
        // sorting colors into 12 buckets, let's just calculate the hue in degrees and sort them
        // into 12 buckets, each defined by 0 <= hue < 30

        // Shift the hue so that each bucket is centered on its base hue
        val colorWheelVersion5BrothersHue = hue + 15
        // keep the hue within the range of a standard color wheel
        val offsetHue = if (colorWheelVersion5BrothersHue >= 360) {
            colorWheelVersion5BrothersHue - 360
        } else {
            colorWheelVersion5BrothersHue
        }
        // With hue in 0 to 360 the offset hue stays below 360, so the bucket is 0 through 11 and
        // the else branches only run if ColorUtils returns a hue outside that range.
        val colorWheelPoint = (offsetHue / 30).toInt()
        // Brightness above 0.7 picks the light theme; exactly 0.7 or lower picks the dark variant
        // of the same bucket.
        return if (value > 0.7) {
            when(colorWheelPoint) {
                0 -> R.style.Theme_RalsaRio_Red // h = 0
                1 -> R.style.Theme_RalsaRio_Orange // h = 30
                2 -> R.style.Theme_RalsaRio_Yellow // h = 60
                3 -> R.style.Theme_RalsaRio_Chartreuse // h = 90
                4 -> R.style.Theme_RalsaRio_Green // h = 120
                5 -> R.style.Theme_RalsaRio_SpringGreen // h = 150
                6 -> R.style.Theme_RalsaRio_Cyan // h = 180
                7 -> R.style.Theme_RalsaRio_Azure // h = 210
                8 -> R.style.Theme_RalsaRio_Blue // h = 240
                9 -> R.style.Theme_RalsaRio_Violet // h = 270
                10 -> R.style.Theme_RalsaRio_Magenta // h = 300
                11 -> R.style.Theme_RalsaRio_Rose // h = 330
                else -> throw RuntimeException(
                        "We should never get here if our math is correct." +
                                " colorWheelPoint = " + colorWheelPoint +
                                " hue = " + offsetHue +
                                " accentColor = " + accentColor
                )
            }
        } else {
            when(colorWheelPoint) {
                0 -> R.style.Theme_RalsaRio_Dark_Red // h = 0
                1 -> R.style.Theme_RalsaRio_Dark_Orange // h = 30
                2 -> R.style.Theme_RalsaRio_Dark_Yellow // h = 60
                3 -> R.style.Theme_RalsaRio_Dark_Chartreuse // h = 90
                4 -> R.style.Theme_RalsaRio_Dark_Green // h = 120
                5 -> R.style.Theme_RalsaRio_Dark_SpringGreen // h = 150
                6 -> R.style.Theme_RalsaRio_Dark_Cyan // h = 180
                7 -> R.style.Theme_RalsaRio_Dark_Azure // h = 210
                8 -> R.style.Theme_RalsaRio_Dark_Blue // h = 240
                9 -> R.style.Theme_RalsaRio_Dark_Violet // h = 270
                10 -> R.style.Theme_RalsaRio_Dark_Magenta // h = 300
                11 -> R.style.Theme_RalsaRio_Dark_Rose // h = 330
                else -> throw RuntimeException(
                        "We should never get here if our math is correct." +
                                " colorWheelPoint = " + colorWheelPoint +
                                " hue = " + offsetHue +
                                " accentColor = " + accentColor
                )
            }
        }
    }

    private fun checkUpdateLogo() {
        val newTimestamp: Long = logoTimestamp
        // Equal timestamps mean the stored file is current, so nothing is downloaded.
        if (downloadedLogoTime != newTimestamp) {
            downloadLogo(newTimestamp)
        }
    }

    internal fun downloadLogo(newTimestamp: Long) {
        serviceCalls.getCompanyLogo(
            {
                // The file is written first, the timestamp saved second and observers notified
                // last, so if the write fails the stored timestamp stays old and the next check
                // downloads again.
                GlobalScope.launch(Dispatchers.IO) {
                    logoFile.writeBytes(it)
                    setDownloadedLogoTime(newTimestamp)
                    mutableLogo.postValue(logoFile)
                }
            },
            { Log.exception(it) }
        )
    }

    val accentColorSemiTransparent: Int get() {
        val accentColor = getBrandingColor()
        // Alpha 20 out of 255 gives about 8% opacity, and only the red, green and blue channels of
        // the branding color are kept.
        return Color.argb(20, Color.red(accentColor),
                Color.green(accentColor), Color.blue(accentColor))
    }

    /*
     * Gets the accent color for the corresponding theme.
     */
    fun getAccentColor() = getColorFromThemeWithAttribute(R.attr.colorAccent)

    val primaryColor get() = getColorFromThemeWithAttribute(R.attr.colorPrimary)

    /**
     * The attribute is resolved from the theme chosen by getBrandingTheme; if that theme does not
     * define it, the raw branding color is returned instead.
     */
    private fun getColorFromThemeWithAttribute(@AttrRes attributeId: Int): Int {
        val typedArray = Application.getInstance().obtainStyledAttributes(
                getBrandingTheme(),
                intArrayOf(attributeId)
        )
        val accentColor = typedArray.getColor(0, getBrandingColor())
        // The TypedArray is recycled once the color is read and must not be used afterward.
        typedArray.recycle()

        return accentColor
    }

}
