/*
 * Hosts the settings screen: an activity whose toolbar Up button closes it, and a nested
 * preference fragment that loads the preference layout and handles clicks. Turning on calendar
 * sync checks or requests calendar read and write permission. The outcome, whether known at once
 * or delivered later through the permission callback, goes through setAppointmentsPreference. That
 * method stores the checkbox and enables the calendar picker, which initAppointmentSyncCalendar
 * fills lazily from the device calendar provider on an IO dispatcher. Other clicks post a
 * show-names event, refresh reminders for the user's own leads in the background, or open the
 * terms page.
 */
package com.ralsario.android.sales.universal.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.BaseActivity
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.model.LeadAppointmentDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.util.PermissionsUtils
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.extensions.disableDefaultFocusHighlight
import com.ralsario.android.util.extensions.openWebLink
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops setup when the activity is already finishing after super.onCreate, so no layout or
        // toolbar is built for a screen that is going away.
        if (isFinishing) return
        setContentView(R.layout.activity_settings)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * The toolbar Up arrow is tracked and closes the screen. Every other item is left to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                trackAction("settingsActivityClickOptionItemHome")
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * On logout this screen simply closes itself.
     */
    override fun logOutUser() {
        finish()
    }

    class PrefsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
            // Injection must happen before setVersionAndDeviceSummary reads apiEndpoint; moving it
            // below that call would make the lateinit access throw.
            ObjectGraph.getInjector().inject(this)

            val appointmentSyncToCalendar =
                findPreference<CheckBoxPreference>(KEY_PREF_APPOINTMENTS_SYNC_TO_CALENDAR)
            // The picker's enabled state follows the stored checkbox value; a missing checkbox
            // counts as unchecked.
            initAppointmentSyncCalendar(appointmentSyncToCalendar?.isChecked == true)

            showOrHideUserLocationsSettings()
            setVersionAndDeviceSummary()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The list view is looked up with a safe call, so a layout without this id is simply
            // skipped.
            view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                disableDefaultFocusHighlight()
            }
        }

        /**
         * Actions taken when a Preference is clicked. Returns true when the click is handled here.
         */
        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            when (preference.key) {
                KEY_PREF_SHOW_NAMES -> {
                    // By the time this click reaches the tree, the preference has already stored
                    // its new value, so the event carries the current setting; an absent value
                    // reads as false.
                    EventBus.instance.post(Events.ShowNamedLeadsSettingChanged(preference.sharedPreferences.getBoolean(preference.key, false)))
                    return true
                }
                KEY_PREF_OWN_LEAD_APPOINTMENT_REMINDERS -> {
                    updateOwnLeadAlarms()
                    return true
                }
                KEY_PREF_APPOINTMENTS_SYNC_TO_CALENDAR -> {
                    // isChecked is already the toggled state the user just chose.
                    val isChecked = (preference as CheckBoxPreference).isChecked
                    if (isChecked) {
                        // When the returned flag is false, the box is stored unchecked for now; a
                        // grant arriving through onRequestPermissionsResult with code 201 checks
                        // it again.
                        val permissionAlreadyGranted = PermissionsUtils.checkAndRequestPermissionsIfNeeded(this,
                                arrayOf<String>(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR),
                                201,
                                R.string.need_calendar)
                        setAppointmentsPreference(permissionAlreadyGranted)
                    } else {
                        setAppointmentsPreference(false)
                    }
                    return true
                }
                KEY_PREF_TERMS -> {
                    context?.openWebLink("http://go.company.example/terms-of-service", requireView())
                    return true
                }
            }
            return super.onPreferenceTreeClick(preference)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // 201 is the calendar permission request made in onPreferenceTreeClick
            if (requestCode == 201) {
                // Only the first result is examined. An empty result array, as with a cancelled
                // dialog, counts as denied and leaves sync off.
                val permissionGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                setAppointmentsPreference(permissionGranted)
            }
        }

        /**
         * Persists the value, updates the visible checkbox, and then enables or disables the
         * calendar picker to match, so all three stay in agreement.
         */
        private fun setAppointmentsPreference(isEnable: Boolean) {
            val appointmentSyncToCalendar =
                findPreference<CheckBoxPreference>(KEY_PREF_APPOINTMENTS_SYNC_TO_CALENDAR)
            if (appointmentSyncToCalendar != null) {
                appointmentSyncToCalendar.sharedPreferences?.edit()
                    ?.putBoolean(appointmentSyncToCalendar.key, isEnable)?.apply()
                appointmentSyncToCalendar.isChecked = isEnable
            }
            initAppointmentSyncCalendar(isEnable)
        }

        /**
         * Calendars are loaded only while the picker has no entries, so later calls only toggle
         * its enabled state.
         */
        private fun initAppointmentSyncCalendar(isEnabled: Boolean) {
            val appointmentSyncCalendar =
                findPreference<ListPreference>(KEY_PREF_APPOINTMENT_SYNC_CALENDAR)
            if (appointmentSyncCalendar != null) {
                appointmentSyncCalendar.isEnabled = isEnabled
                val entries = appointmentSyncCalendar.entries
                if (entries == null || entries.isEmpty()) {
                    // A blank summary is shown while loading; "%s" later makes the list show its
                    // selected entry. If no calendars are found the summary stays blank, the
                    // entries stay empty, and the next call loads again.
                    appointmentSyncCalendar.summary = " "

                    // Runs in the fragment's lifecycle scope, so the UI updates are dropped if the
                    // fragment is destroyed mid-query.
                    lifecycleScope.launch {
                        val (names, ids) = withContext(Dispatchers.IO) { getAvailableCalendars() }
                        if (names.isNotEmpty()) appointmentSyncCalendar.summary = "%s"
                        appointmentSyncCalendar.entries = names
                        appointmentSyncCalendar.entryValues = ids
                        // Falls back to the first calendar when nothing is selected or the stored
                        // id no longer exists. For example, stored id "7" with ids ["3","9"]
                        // becomes "3".
                        if (names.isNotEmpty() && (appointmentSyncCalendar.value == null || !ids.contains(
                                appointmentSyncCalendar.value
                            ))
                        ) {
                            appointmentSyncCalendar.value =
                                appointmentSyncCalendar.entryValues[0].toString()
                        }
                    }
                }
            }
        }

        /**
         * Returns parallel arrays of display names and ids in the same order. Both are empty when
         * READ_CALENDAR is not granted or the query returns no cursor.
         */
        internal fun getAvailableCalendars(): Pair<Array<String>, Array<String>> {
            val context = Application.getInstance()
            val permissionGranted = PermissionsUtils.checkPermission(context, Manifest.permission.READ_CALENDAR)
            if (!permissionGranted) {
                return Pair(emptyArray(), emptyArray())
            }
            val EVENT_PROJECTION = arrayOf<String>(
                    CalendarContract.Calendars._ID,  // 0
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,  // 1
                    CalendarContract.Calendars.ACCOUNT_NAME)                 // 2

            // What calendars are we interested in...
            val args = arrayOf<String>("500") // 500 == CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR

            // Rows are sorted with visible calendars first, then by account name ignoring case,
            // with the primary calendar first, then by display name ignoring case.
            val result = Application.getInstance().contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                    EVENT_PROJECTION,
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?", args,
                    CalendarContract.Calendars.VISIBLE + " DESC, " +
                            CalendarContract.Calendars.ACCOUNT_NAME + " COLLATE NOCASE ASC, " +
                            CalendarContract.Calendars.IS_PRIMARY + " DESC, " +
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " COLLATE NOCASE ASC")?.use {
                // Arrays are sized from the cursor count. The getString indexes 0, 1 and 2 rely on
                // the projection order above.
                val names = Array(it.count) { "" }
                val ids = Array(it.count) { "" }
                val acctNames = Array(it.count) { "" }

                var i = 0
                while (it.moveToNext()) {
                    names[i] = it.getString(1)
                    ids[i] = it.getString(0)
                    acctNames[i] = it.getString(2)
                    i++
                }

                // Repeating calendar names must provide target account name to differentiate them.
                // For use in the Calendar Selection dropdown.
                val repeatingNames = names.groupingBy { it }.eachCount().filter { (_, count) -> count > 1 }.keys
                // For example, two calendars named "Work" under accounts a and b become "Work (a)"
                // and "Work (b)"; unique names are left as they are.
                for (index in names.indices) {
                    val name = names[index]
                    if (repeatingNames.contains(name)) names[index] = "$name (${acctNames[index]})"
                }

                return Pair(names, ids)
            }
            // Reached only when the query yields no cursor.
            return Pair(emptyArray(), emptyArray())
        }

        private fun showOrHideUserLocationsSettings() {
            // The location path setting is hidden for freemium accounts and shown otherwise.
            val showUserLocationsSettings = !Application.getGlobalCache().features.isFreemiumAccount

            val locationsPathPref = findPreference<Preference>(KEY_PREF_LOCATION_PATH_PREF)
            locationsPathPref?.isVisible = showUserLocationsSettings
        }

        /**
         * Filled by the injector call in onCreatePreferences.
         */
        @Inject
        lateinit var apiEndpoint: ApiEndpoint

        private fun setVersionAndDeviceSummary() {
            val version = "6.8 20210726"
            // An endpoint named "USA" gives an empty suffix. An endpoint named "Staging" gives "
            // staging", so a development build shows the version followed by " Staging staging".
            // Non-development builds show the version alone.
            val hostSuffix = if (apiEndpoint.current.name.equals("USA", ignoreCase = true)) "" else " ${apiEndpoint.current.name.lowercase(Locale.ROOT)}"
            val fullVersion = "$version${if (apiEndpoint.isDevelopment) " " + apiEndpoint.current.name + hostSuffix else ""}"
            findPreference<Preference>(KEY_PREF_VERSION)?.summary = fullVersion

            // Shows the manufacturer and model, for example "Acme, X1".
            val device = Build.MANUFACTURER + ", " + Build.MODEL
            findPreference<Preference>(KEY_PREF_DEVICE)?.summary = device
        }

        /**
         * Launched on GlobalScope, so the update continues after the fragment closes; the returned
         * Job is not used by the click handler.
         */
        private fun updateOwnLeadAlarms(): Job {
            return GlobalScope.launch {
                // Without a user id no lead can match the owner filter
                val userId = LoggedInUser.getInstance().userId ?: return@launch
                val leadIdColumn = LeadDao.Properties.Id.columnName
                val leadAppointmentIdColumn = LeadAppointmentDao.Properties.LeadAppointmentLeadId.columnName
                val appointmentDateTimeColumn = LeadAppointmentDao.Properties.AppointmentTime.columnName
                // Joins each lead to its appointment with the latest time, found by the MAX
                // subquery, and keeps only leads owned by the given user. Grouping by lead id
                // returns each lead once even if two appointments share that latest time.
                val rawQuery = """ JOIN LEAD_APPOINTMENT AS la ON ( T.$leadIdColumn = la.$leadAppointmentIdColumn AND la.$appointmentDateTimeColumn = (SELECT MAX($appointmentDateTimeColumn) FROM LEAD_APPOINTMENT WHERE $leadAppointmentIdColumn = T.$leadIdColumn))  WHERE T.${LeadDao.Properties.OwnerId.columnName} = ? GROUP BY $leadAppointmentIdColumn"""
                val leads = Application.getDaoSession().leadDao.queryRaw(rawQuery, userId)

                // Each matching lead recomputes its reminders from the current settings.
                leads.forEach { it.updateAppointmentRemindersAccordingToSettings() }
            }
        }
    }

    companion object {
        /**
         * These keys must match the keys used in the preferences XML for findPreference and the
         * click handling to find them.
         */
        const val KEY_PREF_SHOW_NAMES = "pref_show_names"
        const val KEY_PREF_APPOINTMENTS_SYNC_TO_CALENDAR = "pref_appointmentsSyncToCalendar"
        const val KEY_PREF_APPOINTMENT_SYNC_CALENDAR = "pref_appointmentSyncCalendar"
        const val KEY_PREF_ROUTING_PREF = "pref_routing_feature"
        const val KEY_PREF_LOCATION_PATH_PREF = "pref_location_path"
        const val KEY_PREF_OWN_LEAD_APPOINTMENT_REMINDERS = "pref_ownLeadAppointmentReminders"
        const val KEY_PREF_SALES_MATERIALS_AUTO_DOWNLOAD = "pref_salesMaterialsAutoDownload"

        /**
         * Public integer codes for auto-download modes.
         */
        const val AUTO_DOWNLOAD_ANY_NETWORK: Int = 0
        const val AUTO_DOWNLOAD_WIFI_ONLY: Int = 1
        const val AUTO_DOWNLOAD_OFF: Int = 2

        /**
         * Private keys, used only by the fragment in this file.
         */
        private const val KEY_PREF_TERMS = "pref_terms_and_conditions"
        private const val KEY_PREF_VERSION = "pref_appVersion"
        private const val KEY_PREF_DEVICE = "pref_device"
    }
}
