/*
 * Hosts the lead sync adapter as an Android service and keeps lead sync bookkeeping in one private
 * SharedPreferences file. onCreate builds a single process-wide adapter under a class lock, and
 * onBind hands that adapter's binder to the system. The companion object handles sync requests,
 * sync timestamps, a form-data flag and deleted-id trackers. It also holds a paged sync marker,
 * cached in memory next to a success flag. The event-id helpers fill event ids from local ones and
 * save the affected rows asynchronously.
 */
package com.ralsario.android.sales.universal.sync.leads

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DeprecatedLead
import com.ralsario.android.sales.universal.model.DeprecatedLeadDao
import com.ralsario.android.sales.universal.model.LeadAppointmentDao
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity
import com.ralsario.android.sales.universal.sync.IdTracker
import com.ralsario.android.sales.universal.sync.SyncServiceUtils
import java.util.Date

class LeadSyncService : Service() {

    /**
     * Locks on the class object so concurrent onCreate calls still build only one adapter, which
     * every later service instance reuses; the application context keeps the shared adapter from
     * referencing this service.
     */
    override fun onCreate() = synchronized(LeadSyncService::class.java) {
        if (leadSyncAdapter == null) {
            leadSyncAdapter = LeadSyncAdapter(applicationContext, true)
        }
    }

    /**
     * Returns the shared adapter's binder, which is null only if no onCreate has assigned the
     * adapter yet.
     */
    override fun onBind(intent: Intent): IBinder? = leadSyncAdapter?.syncAdapterBinder

    companion object {
        private const val SHARED_PREFS_NAME                    = "com.ralsario.LeadSyncService"
        private const val LAST_LEAD_SYNC_SERVER                = "LastLeadSyncServer"
        private const val LAST_LEAD_SYNC_DEVICE                = "LastLeadSyncDevice"
        private const val GET_ALL_FORM_DATA                    = "GetAllFormData"
        private const val LAST_REQUEST                         = "LastRequest"
        private const val LAST_RESPONSE                        = "LastResponse"
        private const val DELETED_LEAD_IDS                     = "DeletedLeadIds"
        private const val DELETED_LEAD_ADDRESS_IDS             = "DeletedLeadAddressIds"
        private const val DELETED_LEAD_CONTACT_IDS             = "DeletedLeadContactIds"
        private const val DELETED_LEAD_STATUS_RECORD_IDS       = "DeletedLeadStatusRecordIds"
        private const val DELETED_LEAD_OWNER_RECORD_IDS        = "DeletedLeadOwnerRecordIds"
        private const val DELETED_LEAD_APPOINTMENT_IDS         = "DeletedLeadAppointmentIds"
        private const val DELETED_LEAD_FILE_IDS                = "DeletedLeadFileIds"
        private const val DELETED_LEAD_FORM_DATA_IDS           = "DeletedLeadFormDataIds"
        private const val DELETED_LEAD_FORM_STATUS_RECORD_IDS  = "DeletedLeadFormStatusRecordIds"
        private const val SYNC_MARKER                          = "ServerSyncMarker"

        /**
         * requestSync reads this on every call, so assigning it changes the authority only for
         * later requests.
         */
        @JvmField
        var CONTENT_AUTHORITY = ""

        private var leadSyncAdapter: LeadSyncAdapter? = null

        /**
         * Track the ids of deleted lead records
         */
        @JvmStatic
        val deletedLeadIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_IDS)
        @JvmStatic
        val deletedLeadAddressIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_ADDRESS_IDS)
        @JvmStatic
        val deletedLeadContactIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_CONTACT_IDS)
        @JvmStatic
        val deletedLeadStatusRecordIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_STATUS_RECORD_IDS)
        @JvmStatic
        val deletedLeadOwnerRecordIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_OWNER_RECORD_IDS)
        @JvmStatic
        val deletedLeadAppointmentIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_APPOINTMENT_IDS)
        @JvmStatic
        val deletedLeadFileIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_FILE_IDS)
        @JvmStatic
        val deletedLeadFormDataIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_FORM_DATA_IDS)
        @JvmStatic
        val deletedLeadFormStatusRecordIdTracker = IdTracker(SHARED_PREFS_NAME, DELETED_LEAD_FORM_STATUS_RECORD_IDS)

        /**
         * Both fields live only in process memory: a process restart brings syncSuccess back to
         * true and empties the marker cache, while clearSharedPreferences resets them explicitly.
         */
        private var syncSuccess = true
        private var mostRecentSyncMarker: String? = null

        @JvmStatic
        @JvmOverloads
        fun requestSync(expedited: Boolean = false) =
            SyncServiceUtils.requestSync(CONTENT_AUTHORITY, expedited)

        private fun getSharedPreferences(): SharedPreferences {
            return Application.getInstance().getSharedPreferences(
                SHARED_PREFS_NAME,
                Context.MODE_PRIVATE
            )
        }

        /**
         * Clears all stored lead sync state.
         */
        @JvmStatic
        fun clearSharedPreferences() {
            // apply writes asynchronously; the in-memory reset that follows makes the next
            // syncMarker read fall back to the cleared file and lets setSyncMarker persist again.
            getSharedPreferences().edit().clear().apply()
            mostRecentSyncMarker = null
            syncSuccess = true
        }

        /**
         * Stored as epoch milliseconds with a default of 0, so before the first assignment this
         * reads as Date(0) and needsSync treats any entity modified after the epoch as needing
         * sync.
         */
        @JvmStatic
        var lastLeadSyncDevice: Date
            get() = Date(getSharedPreferences().getLong(LAST_LEAD_SYNC_DEVICE, 0))
            set(value) = getSharedPreferences().edit().putLong(LAST_LEAD_SYNC_DEVICE, value.time).apply()

        @Deprecated("Used in SRS lead sync, use data layer service")
        @JvmStatic
        var lastLeadSyncServer: Date
            get() = Date(getSharedPreferences().getLong(LAST_LEAD_SYNC_SERVER, 0))
            set(value) = getSharedPreferences().edit().putLong(LAST_LEAD_SYNC_SERVER, value.time).apply()

        @Deprecated("Used in SRS lead sync, use data layer service")
        @JvmStatic
        fun shouldGetAllFormData(): Boolean = getSharedPreferences().getBoolean(GET_ALL_FORM_DATA, true)

        @Deprecated("Used in SRS lead sync, use data layer service")
        @JvmStatic
        fun setShouldGetAllFormData(shouldGetAllFormData: Boolean) {
            getSharedPreferences()
                .edit()
                .putBoolean(GET_ALL_FORM_DATA, shouldGetAllFormData)
                .apply()
        }

        // attempt to set all existing lead appointments' event ids
        internal fun setMissingEventIds() {
            // Selects only appointments that have a local event id but no calendar event id.
            val existingLeadAppointments = Application.getDaoSession().leadAppointmentDao.queryBuilder()
                .where(
                    LeadAppointmentDao.Properties.CalEventId.isNull,
                    LeadAppointmentDao.Properties.LocalEventId.isNotNull
                ).list()

            // attempt to set all event ids to make sure all appointments have their calEventId set.
            for (leadAppointment in existingLeadAppointments) {
                // The setter's result is not checked, so every queried appointment is saved below,
                // including any it did not change.
                leadAppointment.setCalEventIdFromLocalEventId()
            }

            // Skips the async deep update when the query matched nothing.
            if (existingLeadAppointments.isNotEmpty()) {
                MainSyncableEntity.updateAllDeepAsync(existingLeadAppointments)
            }
        }

        /**
         * Should only be used for the lead sync migration
         */
        @Deprecated("Should only be used for the lead sync migration")
        @JvmStatic
        fun setMissingDeprecatedEventIds() {
            val leadsWithLocalId = Application.getDaoSession().deprecatedLeadDao.queryBuilder()
                .where(
                    DeprecatedLeadDao.Properties.LocalEventId.isNotNull,
                    DeprecatedLeadDao.Properties.EventId.isNull
                ).list()

            // attempt to set the event ids from the local event ids, keeping the leads that changed.
            val modifiedLeads = mutableListOf<DeprecatedLead>()
            for (lead in leadsWithLocalId) {
                // Only leads for which the setter reports true are queued for saving, unlike
                // setMissingEventIds, which saves every queried row.
                if (lead.setEventIdFromLocalEventId()) {
                    modifiedLeads.add(lead)
                }
            }

            if (modifiedLeads.isNotEmpty()) {
                MainSyncableEntity.updateAllDeepAsync(modifiedLeads)
            }
        }


        @JvmStatic
        fun setSyncMarker(
            syncMarker: String?,
            syncPageSuccess: Boolean
        ) {
            // The in-memory marker always takes the newest value, even after a failed page.
            // Example: pages A ok, B failed, C ok leave A in preferences but C in memory, so
            // syncMarker returns C until the process restarts and A afterwards.
            mostRecentSyncMarker = syncMarker
            // Once it is set to false on a failure, it stays false until the preferences are cleared,
            // so the marker is no longer persisted.
            syncSuccess = syncSuccess && syncPageSuccess
            if (syncSuccess) {
                // Passing a null marker here removes the stored key, as putString with null does.
                getSharedPreferences().edit().putString(SYNC_MARKER, syncMarker).apply()
            }

        }

        @JvmStatic
        val syncMarker: String?
            get() {
                // Loads from preferences only while the cache is null; if no marker is stored, the
                // read repeats on each access.
                if (mostRecentSyncMarker == null) {
                    mostRecentSyncMarker = getSharedPreferences().getString(SYNC_MARKER, null)
                }
                return mostRecentSyncMarker
            }

        fun needsSync(entity: MainSyncableEntity): Boolean {
            // Strictly after: an entity modified at exactly the recorded device sync time does not
            // need sync.
            return entity.dateModified.after(lastLeadSyncDevice)
        }
    }
}
