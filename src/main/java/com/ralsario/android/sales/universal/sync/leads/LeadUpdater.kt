/*
 * Runs one round of lead synchronization. It collects the lead-related rows changed locally since
 * the stored device sync date and adjusts the request so that child rows travel with their lead
 * and new leads carry their required children. It then sends them, with the queued deleted ids and
 * the sync marker, in one blocking call. The response is applied in a fixed order through a Page
 * object that each step fills in: deleted-id trackers cleared, permanent ids written back, lead
 * form definitions rebuilt, rows updated, created and deleted through the helpers of
 * LeadSyncEntityUpdaterCreatorImpl, and the lead count trimmed. Change events go out from a
 * background coroutine, while the sync marker is stored and, unless cancelled, addresses are
 * geocoded and pending files uploaded. The marker, the device sync date and the deleted-id
 * trackers live on LeadSyncService, and two CreateState fields carry parent lookups between create
 * steps across pages.
 */
package com.ralsario.android.sales.universal.sync.leads

import android.content.SharedPreferences
import android.os.Build
import android.util.Pair
import androidx.preference.PreferenceManager
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl
import com.ralsario.android.sales.universal.events.NotificationEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapperImpl
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormDao
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormDataDao
import com.ralsario.android.sales.universal.model.FormField
import com.ralsario.android.sales.universal.model.FormFieldDao
import com.ralsario.android.sales.universal.model.FormFieldSetting
import com.ralsario.android.sales.universal.model.FormGroup
import com.ralsario.android.sales.universal.model.FormGroupDao
import com.ralsario.android.sales.universal.model.FormGroupSetting
import com.ralsario.android.sales.universal.model.FormSetting
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.sales.universal.model.FormStatusRecordDao
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAddressDao
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.model.LeadAppointmentDao
import com.ralsario.android.sales.universal.model.LeadContact
import com.ralsario.android.sales.universal.model.LeadContactDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.model.LeadFileDao
import com.ralsario.android.sales.universal.model.LeadOwnerRecord
import com.ralsario.android.sales.universal.model.LeadOwnerRecordDao
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.LeadStatusDao
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import com.ralsario.android.sales.universal.model.LeadStatusRecordDao
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.sales.universal.model.enums.FormStatus
import com.ralsario.android.sales.universal.model.extensions.prefetchRelatedEntities
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormSubmissionState
import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator
import com.ralsario.android.sales.universal.sync.area.RelatedEntityWrapper
import com.ralsario.android.sales.universal.sync.area.RelatedEntityWrapperImpl
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.services.api.LeadSyncResponse
import com.ralsario.android.services.datalayer.LeadSyncValidated
import com.ralsario.android.services.datalayer.RalsaRioService
import com.ralsario.android.util.Log
import com.ralsario.android.util.SqlUtils
import com.ralsario.android.util.log.LogWrapper
import com.ralsario.android.util.log.LogWrapperImpl
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.query.Query
import org.greenrobot.greendao.query.joinFix
import org.json.JSONException
import org.json.JSONObject

/**
 * Applies synced lead data to the local database: updates, creates and deletes leads and their
 * related records, checks lead status and owner consistency, and posts change notifications.
 *
 * Gathers the lead-related rows that changed since the last sync, makes each request
 * self-consistent, geocodes addresses as needed, and clears the cached deleted ids once a page has
 * been sent.
 *
 * Each dependency defaults to an app-wide instance unless one is passed in. The sharedPreferences
 * default reads application, so application must stay declared above it. lumberjackWrapper goes
 * only to DataLayerUpdater and is not kept here.
 */
open class LeadUpdater(
    private val application: Application = Application.getInstance(),
    private val daoSession: DaoSession = Application.getDaoSession(),
    private val globalCache: GlobalCache = Application.getGlobalCache(),
    private val eventBusWrapper: EventBusWrapper = EventBusWrapperImpl(),
    private val logWrapper: LogWrapper = LogWrapperImpl(),
    private val relatedEntityWrapper: RelatedEntityWrapper = RelatedEntityWrapperImpl(),
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application),
    lumberjackWrapper: LumberjackWrapper = LumberjackWrapperImpl()
) : DataLayerUpdater(lumberjackWrapper) {

    companion object {
        const val TAG = "LeadUpdater"

        /**
         * Built on the first uploadFiles call and reused afterwards. Because it sits in the
         * companion, every LeadUpdater instance shares it, and each use goes through
         * forCurrentThread because a greenDAO Query object is bound to the thread that built it.
         */
        var uploadFilesQuery: Query<LeadFile>? = null

        /**
         * Read only by fetchEntireLead's warning. removeExcessLeads and the warning's message text
         * spell out the same 100000, so a new cap has to be changed in all three places.
         */
        const val MAX_LEADS_ON_DEVICE = 100_000
    }

    /**
     * These three are filled by the injector in the init block below, during construction, so they
     * are set before any method runs. ralsaRioService carries every network call, leadGeocodeQueue
     * receives addresses before the request goes out, and formSubmissionState drives the
     * sync-until-sent check.
     */
    @Inject lateinit var ralsaRioService: RalsaRioService
    @Inject lateinit var leadGeocodeQueue: LeadGeocodeQueue
    @Inject lateinit var formSubmissionState: LeadFormSubmissionState

    /**
     * Lives as long as this updater, so entries added on one page remain for later pages and for
     * fetchEntireLead. updateObjects feeds it the leads updated in place and then hands it to
     * every child helper's createEntities and to the lead helper's own createEntities.
     */
    private val leadCreateState = SyncEntityUpdaterCreator.CreateState()
    /**
     * Fed with the form data created or updated on a page and handed only to the form status
     * record helper's createEntities, so form data has to be processed before form status records.
     */
    private val formCreateState = SyncEntityUpdaterCreator.CreateState()

    init {
        // Runs after the property initializers above, so the injected lateinit fields are set
        // before the constructor returns.
        ObjectGraph.getInjector().inject(this)
    }

    /**
     * Performs one full round trip and returns the page's completed flag, which
     * checkFormDataSyncUntilSent may force to false. If the network call fails, blockingGet throws
     * out of this method before anything local is applied, so trackers, dates and the marker stay
     * as they were.
     */
    override fun updateNextPage(): Boolean {
        eventBusWrapper.post(SyncEvents.LeadSyncStartEvent())

        // Sync time on device when the app is syncing up.
        val newLastLeadSyncDevice = Date()

        // The timestamp above is taken before the database is read. Rows edited while the request
        // is in flight therefore carry later dates than the new device sync date and are picked up
        // by the next page.
        val requestData = buildRequest()

        // Only each sent lead's own address is queued here, not the entries of leadAddressList.
        geocodeLeads(requestData.leadList.map { it.address })

        logWrapper.d("Lead sync request with sync marker: " + LeadSyncService.syncMarker)
        // blockingGet waits on this thread for the single response. The marker sent is the one
        // stored by the previous page's setSyncMarker call.
        val leadSync = ralsaRioService.syncLeads(LeadSyncService.syncMarker,
                requestData.leadList,
                requestData.leadAddressList,
                requestData.leadContactList,
                requestData.leadStatusRecordList,
                requestData.leadOwnerRecordList,
                requestData.leadAppointmentList,
                requestData.leadFileList,
                requestData.leadFormDataList,
                requestData.leadFormStatusRecordList,
                requestData.deletedIdLeads,
                requestData.deletedIdLeadAddresses,
                requestData.deletedIdsLeadContacts,
                requestData.deletedIdsLeadStatusRecords,
                requestData.deletedIdsLeadOwnerRecords,
                requestData.deletedIdsLeadAppointments,
                requestData.deletedIdsLeadFiles,
                requestData.deletedIdsLeadFormData,
                requestData.deletedIdsLeadFormStatusRecords).blockingGet()

        // Posted once the response has arrived but before any of it is applied.
        eventBusWrapper.post(SyncEvents.LeadSyncResponseEvent())

        // The request data travels inside the Page so updateWithPage can match permanent ids to
        // the rows that were sent and clear exactly the deleted ids that went out.
        return updateWithPage(Page(leadSync, requestData), findLastLeadSyncDevice(requestData, newLastLeadSyncDevice))
    }

    /**
     * Derives the next device sync date: the newest dateModified among all sent rows, capped at
     * the time the request began. Example: rows modified at 10:00 and 10:07 with the request
     * started at 10:05 give min(10:07, 10:05) = 10:05, so a row edited at 10:06 is still newer and
     * is sent next time. When nothing was sent the result is null, and the stored date stays as it
     * was.
     */
    private fun findLastLeadSyncDevice(requestData: RequestData, newLastLeadSyncDevice: Date): Date? {
        val morphedSet = requestData.leadList.map { it.dateModified }
                .union(requestData.leadAddressList.map { it.dateModified })
                .union(requestData.leadContactList.map { it.dateModified })
                .union(requestData.leadStatusRecordList.map { it.dateModified })
                .union(requestData.leadOwnerRecordList.map { it.dateModified })
                .union(requestData.leadAppointmentList.map { it.dateModified })
                .union(requestData.leadFileList.map { it.dateModified })
                .union(requestData.leadFormDataList.map { it.dateModified })
                .union(requestData.leadFormStatusRecordList.map { it.dateModified })

        val lastModified = morphedSet.maxOrNull()

        // The cap keeps a row whose date runs ahead of the device clock from moving the date past
        // edits made after the request was built.
        return lastModified?.let { minOf(it, newLastLeadSyncDevice) }
    }


    /**
     * Applies a server page in a fixed order and returns its completed flag. Trackers are cleared
     * first because the server has now received those deletions. Permanent ids are written before
     * the helpers run, so rows created on the device already carry their server ids when the
     * response rows are processed.
     */
    fun updateWithPage(page: Page, lastLeadSyncDevice: Date?): Boolean {
        clearDeletedIdsCache(page)

        // A null date means nothing was sent, so the previous device sync date is kept.
        lastLeadSyncDevice?.let { LeadSyncService.lastLeadSyncDevice = it }

        updatePermanentIds(page)
        updateSettings(page)

        // The helper factory gets the page's dataPointKey and two callbacks. Errors go to
        // logError, and when a helper needs a whole lead fetched it calls back into
        // fetchEntireLead with the lead id and a message.
        val impl = LeadSyncEntityUpdaterCreatorImpl(
                daoSession,
                page.data.dataPointKey,
                { throwable -> logError(throwable) },
                { leadId, errorMsg -> fetchEntireLead(leadId, errorMsg) })

        // Runs before updateObjects. When the server asks for all shared leads to be dropped, any
        // shared leads carried in this same page are therefore written back after the wipe.
        checkDeleteAllSharedLeads(page, impl)
        updateObjects(page, impl)
        deleteObjects(page, impl)
        // Trimming comes after creation, so leads just created count toward the cap. Any leads
        // removed are appended to page.deletedLeads before notifyChanges reads it.
        removeExcessLeads(page)
        // Returns at once. The events are posted from a coroutine that may still be running while
        // the marker, geocoding and upload steps below proceed.
        notifyChanges(page)
        // The second argument is true only when the server validated the request and every
        // creation step in updateObjects succeeded.
        LeadSyncService.setSyncMarker(page.data.syncMarker,
                page.data.validationSuccessful && page.creationSuccessful)

        // isCancelled is checked again before each optional step, so a cancel arriving during
        // geocoding still skips the file upload.
        if (!isCancelled) {
            geocodeAsNeeded(page.addressesToGeocode)
        }

        if (!isCancelled) {
            uploadFiles()
        }

        // Must run before the return below, because it may set page.data.completed to false.
        checkFormDataSyncUntilSent(page)

        return page.data.completed
    }

    /**
     * Fetches one lead with everything attached and applies it through updateObjects alone: no
     * permanent ids, form definitions, deletions or trimming happen here. Returns false when the
     * request fails or when the fetched data still lacks required objects.
     */
    fun fetchEntireLead(leadId: String, errorMsg: String?): Boolean {
        // Warn if there are 0 or a 'suspiciously low' number of leads in the database (in other words,
        // something is likely to have gone wrong with prior syncing or local changes)
        val leadCount = daoSession.leadDao.count()
        if (leadCount < MAX_LEADS_ON_DEVICE) {
            val newEx = Exception(errorMsg + ". (Lead count $leadCount < 100000)")
            logError(newEx)
        }

        var success = true
        // Perform the fetch and insert
        val leadSync: LeadSyncValidated
        // Any failure of the single request, including one thrown by blockingGet, is reported and
        // ends the fetch with false before anything is written.
        try {
            leadSync = ralsaRioService.getLead(leadId).blockingGet()
        } catch (ex: Exception) {
            logError(ex)
            return false
        }

        // An empty RequestData is enough because updateObjects reads only the response side of the
        // Page. It still adds to the shared leadCreateState and formCreateState.
        val requestData = RequestData()
        val page = Page(leadSync, requestData)
        // This factory's callback does not call fetchEntireLead again, so a lead that comes back
        // incomplete cannot start an endless chain of fetches. Instead it reports, records the
        // failure and returns false to the helper.
        updateObjects(page, LeadSyncEntityUpdaterCreatorImpl(
                daoSession,
                page.data.dataPointKey,
                { logError(it) },
                { _, _ ->
                    logError(IllegalStateException("GET lead failed to return all required lead objects for $leadId"))
                    success = false
                    false
                }))
        // Posts the same change events a sync page would, from the background coroutine, where
        // validateStatusAndOwnerIds also checks the fetched lead.
        notifyChanges(page)
        // Stays true unless the inner callback fired during updateObjects.
        return success
    }

    /**
     * One call per sent list. leadFileList is not among them because getLeadFilesToSync only sends
     * files that already have a server id, which uploadFiles assigns.
     */
    private fun updatePermanentIds(page: Page) {
        updatePermanentIds(page.requestData.leadList, page.data.permanentIdLeads)
        updatePermanentIds(page.requestData.leadAddressList, page.data.permanentIdLeadAddresses)
        updatePermanentIds(page.requestData.leadContactList, page.data.permanentIdLeadContacts)
        updatePermanentIds(page.requestData.leadStatusRecordList, page.data.permanentIdLeadStatusRecords)
        updatePermanentIds(page.requestData.leadOwnerRecordList, page.data.permanentIdLeadOwnerRecords)
        updatePermanentIds(page.requestData.leadAppointmentList, page.data.permanentIdLeadAppointments)
        updatePermanentIds(page.requestData.leadFormDataList, page.data.permanentIdLeadFormData)
        updatePermanentIds(page.requestData.leadFormStatusRecordList, page.data.permanentIdLeadFormStatusRecords)
    }

    /**
     * Forms are deleted and recreated before groups and fields. createOrUpdateFormGroups and
     * createOrUpdateFormFields look their form up in the database and skip any group or field
     * whose form is absent.
     */
    private fun updateSettings(page: Page) {
        val definitions = parseLeadSyncSettings(page.data.leadFormDefinitions)

        deleteForms(definitions.deletedFormIds)
        createOrUpdateForms(definitions.forms)
        createOrUpdateFormGroups(definitions.groups)
        createOrUpdateFormFields(definitions.fields)

        // Only form deletions or incoming forms trigger the event; a page carrying just groups or
        // fields posts nothing.
        if (definitions.deletedFormIds.isNotEmpty() || definitions.forms.isNotEmpty()) {
            eventBusWrapper.post(SyncEvents.LeadFormsChangedEvent())
        }
    }

    private fun checkDeleteAllSharedLeads(page: Page, impl: LeadSyncEntityUpdaterCreatorImpl) {
        if (page.data.deleteAllSharedLeads) {
            val helper = impl.leadHelper
            helper.deleteAllSharedLeads()
        }
    }

    /**
     * Works in two passes per type. updateEntities returns a pair whose first part is handed to
     * createEntities and whose second part holds the rows updated in place. createEntities then
     * returns a success flag and the rows it produced. All updates, leads included, finish before
     * any creation, and form data is created before form status records, which depend on
     * formCreateState.
     */
    private fun updateObjects(page: Page, impl: LeadSyncEntityUpdaterCreatorImpl) {
        // Lead statuses are written first, before any lead or status record of this page.
        updateLeadStatuses(page.data.leadStatuses)

        val (addressesToUpdateResponse, addressesToUpdate) = impl.addressHelper.updateEntities(page.data.leadAddresses)
        val (contactsToUpdateResponse) = impl.contactHelper.updateEntities(page.data.leadContacts)
        val (statusRecordsToUpdateResponse) = impl.statusRecordHelper.updateEntities(page.data.leadStatusRecords)
        val (ownerRecordsToUpdateResponse) = impl.ownerRecordsHelper.updateEntities(page.data.leadOwnerRecords)
        val (appointmentsToUpdateResponse) = impl.appointmentHelper.updateEntities(page.data.leadAppointments)
        val (filesToUpdateResponse) = impl.fileHelper.updateEntities(page.data.leadFiles)
        val (formDataToUpdateResponse, formDataToUpdate) = impl.formDataHelper.updateEntities(page.data.leadFormData)
        val (formStatusRecordsToUpdateResponse) = impl.formStatusRecordHelper.updateEntities(page.data.leadFormStatusRecords)
        // Leads are updated after all their child types. leadsToUpdate becomes page.updatedLeads
        // for the change events and the status and owner check.
        val (leadsToUpdateResponse, leadsToUpdate) = impl.leadHelper.updateEntities(page.data.leads)
        page.updatedLeads = leadsToUpdate
        // Added before any createEntities call, so the state already holds the leads updated in
        // place when the child helpers' createEntities run.
        leadCreateState.addToForeignKeyMap(leadsToUpdate)

        val (addressesCreated, addressesToGeocode) = impl.addressHelper.createEntities(addressesToUpdateResponse, leadCreateState)
        // both created and updated addresses need geocoding
        page.addressesToGeocode = addressesToGeocode + addressesToUpdate
        val (contactsCreated, _) = impl.contactHelper.createEntities(contactsToUpdateResponse, leadCreateState)
        val (statusRecordsCreated, _) = impl.statusRecordHelper.createEntities(statusRecordsToUpdateResponse, leadCreateState)
        val (ownerRecordsCreated, _) = impl.ownerRecordsHelper.createEntities(ownerRecordsToUpdateResponse, leadCreateState)
        val (appointmentsCreated, appointments) = impl.appointmentHelper.createEntities(appointmentsToUpdateResponse, leadCreateState)
        val (fileCreated, _) = impl.fileHelper.createEntities(filesToUpdateResponse, leadCreateState)
        val (formDataCreated, createdFormData) = impl.formDataHelper.createEntities(formDataToUpdateResponse, leadCreateState)
        // Both the newly created and the in-place updated form data go into formCreateState, so
        // status records for either kind can be created.
        formCreateState.addToForeignKeyMap(createdFormData, formDataToUpdate)
        val (formStatusRecordsCreated, createdFormStatusRecords) = impl.formStatusRecordHelper.createEntities(formStatusRecordsToUpdateResponse, formCreateState)
        page.updatedFormData = formDataToUpdate
        page.createdFormStatusRecords = createdFormStatusRecords
        // Leads are created last, after their child rows.
        val (leadsCreated, createdLeads) = impl.leadHelper.createEntities(leadsToUpdateResponse, leadCreateState)
        // Only the appointments returned by createEntities are handled. A calendar event is made
        // only when the calendar preference is on and the appointment has no calEventId yet.
        // Reminders are refreshed whenever the reminder preference holds any value other than
        // "-1", and a missing preference counts as "-1".
        if (appointments.isNotEmpty()) {
            val syncAppointmentsToCalendar = sharedPreferences.getBoolean("pref_appointmentsSyncToCalendar", false)
            val ownLeadAppointmentReminders = sharedPreferences.getString("pref_ownLeadAppointmentReminders", "-1") != "-1"
            appointments.forEach {
                if (syncAppointmentsToCalendar && it.calEventId.isNullOrBlank()) {
                    it.updateCalendarEventIfNecessary()
                }
                if (ownLeadAppointmentReminders) {
                    it.updateAppointmentReminderAccordingToSettings()
                }
            }
        }
        page.createdLeads = createdLeads
        page.createdFormData = createdFormData
        // Any single false makes this false, which updateWithPage passes to setSyncMarker;
        // fetchEntireLead never reads it.
        page.creationSuccessful =
            (leadsCreated && addressesCreated && contactsCreated && statusRecordsCreated && ownerRecordsCreated &&
                appointmentsCreated && fileCreated && formDataCreated && formStatusRecordsCreated)
    }

    /**
     * Applies the server's deletions. After form data, form status records and leads are deleted,
     * each deleted address, contact, status record and owner record is checked against its lead.
     * The lead behind a deleted address is always deep-deleted. For the other three kinds, the
     * lead is deep-deleted only when the deleted row was the single one in its list; otherwise the
     * row is just removed from the lead's loaded list. Leads deleted this way are added to
     * page.deletedLeads so listeners hear of them.
     */
    private fun deleteObjects(page: Page, impl: LeadSyncEntityUpdaterCreatorImpl) {
        page.deletedFormData = impl.formDataHelper.deleteEntities(page.data.deletedIdsLeadFormData)
        impl.formStatusRecordHelper.deleteEntities(page.data.deletedIdsLeadFormStatusRecords)
        // page.deletedLeads starts as the leads the lead helper removed; more are appended further
        // down.
        page.deletedLeads = impl.leadHelper.deleteEntities(page.data.deletedIdsLeads)

        val deletedLeadsWithDeletedReferences = ArrayList<Lead>()

        // Any address deletion reported here is treated as an inconsistency, and one aggregated
        // error is reported after the affected leads are removed.
        impl.addressHelper.deleteEntities(page.data.deletedIdsLeadAddresses).let { deletedAddresses ->
            if (deletedAddresses.isNotEmpty()) {
                deletedAddresses.forEach {
                    logWrapper.e("Deleted lead address ${it.leadAddressId} without deleting associated lead! Deleting lead ${it.lead?.serverIdOrClientUniqueId}...")
                    it.lead?.let { lead ->
                        deletedLeadsWithDeletedReferences.add(lead)
                        lead.deleteDeepSync(false)
                    }
                }
                logError(IllegalStateException("Server deleted lead address(es) without deleting associated lead! (See logs for details)"))
            }
        }

        impl.contactHelper.deleteEntities(page.data.deletedIdsLeadContacts).let { deletedContacts ->
            if (deletedContacts.isNotEmpty()) {
                // Unlike the status and owner record blocks below, the aggregated error here is
                // reported only when a lead actually had to be deleted.
                var failedAssociatedLeadDeletion = false
                deletedContacts.forEach {
                    // return@forEach only skips the current contact, acting as continue. A contact
                    // with no lead, or whose lead has no loaded contact list, is left alone.
                    val lead = it.lead ?: return@forEach
                    val contacts = lead.contacts ?: return@forEach
                    // Example: a lead with contacts [c1] loses c1, so the lead itself is
                    // deep-deleted. With [c1, c2], c1 is only dropped from the loaded list and the
                    // lead stays.
                    if (contacts.size == 1) {
                        logWrapper.e("Deleted lead contact ${it.leadContactId} without deleting associated lead! Deleting lead ${lead.serverIdOrClientUniqueId}...")
                        deletedLeadsWithDeletedReferences.add(lead)
                        lead.deleteDeepSync(false)
                        failedAssociatedLeadDeletion = true
                    } else {
                        // remove just the association
                        contacts.remove(it)
                    }
                }
                if (failedAssociatedLeadDeletion) {
                    logError(IllegalStateException("Server deleted lead contact(s) without deleting associated lead! (See logs for details)"))
                }
            }
        }

        impl.statusRecordHelper.deleteEntities(page.data.deletedIdsLeadStatusRecords).let { deletedStatusRecords ->
            if (deletedStatusRecords.isNotEmpty()) {
                deletedStatusRecords.forEach {
                    val lead = it.lead ?: return@forEach
                    val statusRecords = lead.statusRecords ?: return@forEach
                    // Same single-record rule as for contacts, but an error line is logged in both
                    // branches and the aggregated error is reported for any deletion at all.
                    if (statusRecords.size == 1) {
                        logWrapper.e("Deleted lead status record ${it.leadStatusRecordId} without deleting associated lead! Deleting lead ${lead.serverIdOrClientUniqueId}...")
                        deletedLeadsWithDeletedReferences.add(lead)
                        lead.deleteDeepSync(false)
                    } else {
                        // remove just the association
                        statusRecords.remove(it)
                        logWrapper.e("Deleted lead status record ${it.leadStatusRecordId} without deleting associated lead!")
                    }
                }
                logError(IllegalStateException("Server deleted lead status record(s) without deleting associated lead! (See logs for details)"))
            }
        }

        impl.ownerRecordsHelper.deleteEntities(page.data.deletedIdsLeadOwnerRecords).let { deletedOwnerRecords ->
            if (deletedOwnerRecords.isNotEmpty()) {
                deletedOwnerRecords.forEach {
                    val lead = it.lead ?: return@forEach
                    val ownerRecords = lead.ownerRecords ?: return@forEach
                    // Mirrors the status record block for owner records.
                    if (ownerRecords.size == 1) {
                        logWrapper.e("Deleted lead owner record ${it.leadOwnerRecordId} without deleting associated lead! Deleting lead ${lead.serverIdOrClientUniqueId}...")
                        deletedLeadsWithDeletedReferences.add(lead)
                        lead.deleteDeepSync(false)
                    } else {
                        // remove just the association
                        ownerRecords.remove(it)
                        logWrapper.e("Deleted lead owner record ${it.leadOwnerRecordId} without deleting associated lead!")
                    }
                }
                logError(IllegalStateException("Server deleted lead owner record(s) without deleting associated lead! (See logs for details)"))
            }
        }

        // The += reassigns page.deletedLeads to a new list that also holds the leads deleted
        // through broken references.
        if (deletedLeadsWithDeletedReferences.isNotEmpty()) {
            page.deletedLeads += deletedLeadsWithDeletedReferences
        }

        // Appointments, files and lead statuses are removed after the lead checks.
        impl.appointmentHelper.deleteEntities(page.data.deletedIdsLeadAppointments)
        impl.fileHelper.deleteEntities(page.data.deletedIdsLeadFiles)
        impl.formDataHelper.deleteEntities(page.data.deletedIdsLeadFormData)
        impl.formStatusRecordHelper.deleteEntities(page.data.deletedIdsLeadFormStatusRecords)
        deleteLeadStatuses(page.data.deletedIdsLeadStatuses)
    }

    /**
     * Keeps at most 100000 leads, dropping the oldest by visibleModified and then visibleCreated.
     * The count is read once, so at most one of the two branches runs.
     */
    private fun removeExcessLeads(page: Page) {
        // no more than 100000 leads are kept
        daoSession.leadDao.count().let { count ->
            if (count > 100000L) {
                // Orders newest first, then OFFSET 100000 skips the leads that stay. The negative
                // limit means no upper bound in SQLite, so every lead past the first 100000 is
                // returned. Example: 100250 leads yield the 250 oldest.
                daoSession.leadDao
                    .queryBuilder()
                    .orderDesc(LeadDao.Properties.VisibleModified)
                    .orderDesc(LeadDao.Properties.VisibleCreated)
                    .limit(-1)
                    .offset(100000)
                    .list()
                    .also { leads ->
                        if (leads.isNotEmpty()) {
                            // leads[0] is the newest of the removed leads, so the report shows
                            // where the cut fell.
                            leads[0].also {
                                val ex = Throwable("User reached max 100000 leads, removing oldest modified ${it.visibleModified}, created ${it.visibleCreated}")
                                Log.exception(ex)
                            }
                            // Deep deletion goes through relatedEntityWrapper, and the removed
                            // leads are appended to page.deletedLeads before notifyChanges runs.
                            relatedEntityWrapper.deleteAllDeepSync(false, leads)
                            page.deletedLeads += leads
                        }
                    }
            }

            // At exactly the cap nothing is deleted. When this page created leads, the oldest
            // remaining lead is only reported. unique() has a row to return here because the table
            // holds 100000 rows.
            if (count == 100000L && page.createdLeads.isNotEmpty()) {
                daoSession.leadDao
                    .queryBuilder()
                    .orderAsc(LeadDao.Properties.VisibleModified)
                    .orderAsc(LeadDao.Properties.VisibleCreated)
                    .limit(1)
                    .unique()
                    .also {
                        val ex = Throwable("User reached max 100000 leads, oldest modified ${it.visibleModified}, created ${it.visibleCreated}")
                        Log.exception(ex)
                    }
            }
        }
    }

    /**
     * Runs all reporting on GlobalScope, so it continues after updateWithPage returns and is not
     * tied to the sync's lifetime. The status and owner check runs first, so listeners read leads
     * whose corrections are already saved.
     */
    private fun notifyChanges(page: Page) {
        GlobalScope.launch {
            validateStatusAndOwnerIds(page)
            // The lead event and the shared-leads refresh are skipped when no lead was created,
            // updated or deleted.
            if (page.createdLeads.isNotEmpty() || page.updatedLeads.isNotEmpty() || page.deletedLeads.isNotEmpty()) {

                (page.createdLeads + page.updatedLeads).prefetchRelatedEntities()

                // Related entities of the created and updated leads are prefetched just above,
                // before this event hands the leads to listeners.
                eventBusWrapper.post(
                    SyncEvents.LeadsChangedEvent(
                        page.createdLeads.toSet(),
                        page.updatedLeads.toSet(),
                        page.deletedLeads.toSet()
                    )
                )

                // The shared-leads flag is refreshed in two cases. One is when no shared leads
                // exist and leads were created or updated, since one of them might be shared. The
                // other is when shared leads exist and some leads were deleted. Example: no shared
                // leads and one updated lead gives true; shared leads and no deletions gives
                // false.
                val updateAnyEmplidLeads =
                    SharedLeadsFilter.existsSharedLeads().let { sharedExists ->
                        if ((!sharedExists && (page.createdLeads.isNotEmpty() || page.updatedLeads.isNotEmpty())) ||
                            (sharedExists && page.deletedLeads.isNotEmpty())
                        ) {
                            true
                        } else {
                            false
                        }
                    }

                if (updateAnyEmplidLeads) {
                    SharedLeadsFilter.updateExistsSharedLeads()
                }
            }

            // Form data and form status record events are posted independently of the lead events,
            // each only when its lists hold something.
            if (page.createdFormData.isNotEmpty() || page.updatedFormData.isNotEmpty() || page.deletedFormData.isNotEmpty()) {
                eventBusWrapper.post(
                    SyncEvents.LeadFormDataChangedEvent(
                        page.createdFormData.toSet(),
                        page.updatedFormData.toSet(),
                        page.deletedFormData.toSet()
                    )
                )
            }

            if (page.createdFormStatusRecords.isNotEmpty()) {
                eventBusWrapper.post(
                    SyncEvents.LeadFormStatusRecordsCreatedEvent(page.createdFormStatusRecords.toSet())
                )
            }

            // Posted on every call, even when the page changed nothing.
            eventBusWrapper.post(NotificationEvents.LeadSyncFinished())
        }
    }

    /**
     * Makes sure each lead's current status and owner IDs match its newest status and owner records,
     * fixing them where they don't.
     */
    private fun validateStatusAndOwnerIds(page: Page) {
        // Only leads created or updated on this page are checked, and nothing is queried when both
        // lists are empty.
        val allLeads = page.createdLeads + page.updatedLeads
        if (allLeads.isEmpty()) {
            return
        }
        val modifiedLeads = ArrayList<Lead>()

        val leadIds = ArrayList<Long>()
        // Leads without a local row id are left out of the queries and so find no record in the
        // maps below.
        allLeads.forEach { lead -> lead.id?.let { leadIds.add(it) } }
        val statusRecords = statusRecordsFor(leadIds)
        val ownerRecords = ownerRecordsFor(leadIds)

        // Example: a lead with statusId S1 whose newest status record has leadStatusId S2 gets
        // statusId S2, an error is reported, and the lead is queued for saving. A lead with no
        // status or owner record is left as it is.
        allLeads.forEach { lead ->
            statusRecords[lead.id]?.let { statusRecord ->
                if (statusRecord.leadStatusId != lead.statusId) {
                    val ex = IllegalStateException(
                        "Server synced invalid lead ${lead.serverIdOrClientUniqueId} current status ID ${lead.statusId}! Newest lead status record ${statusRecord.serverIdOrClientUniqueId} status ID is ${statusRecord.leadStatusId}. Fixing..."
                    )
                    logError(ex)
                    lead.statusId = statusRecord.leadStatusId
                    modifiedLeads.add(lead)
                }
            }

            ownerRecords[lead.id]?.let { ownerRecord ->
                if (ownerRecord.userId != lead.ownerId) {
                    val ex = IllegalStateException(
                        "Server synced invalid lead ${lead.serverIdOrClientUniqueId} current owner ID ${lead.ownerId}! Newest lead owner record ${ownerRecord.serverIdOrClientUniqueId} user ID is ${ownerRecord.userId}. Fixing..."
                    )
                    logError(ex)
                    lead.ownerId = ownerRecord.userId
                    modifiedLeads.add(lead)
                }
            }
        }

        // All corrected leads are written in one transaction.
        if (modifiedLeads.isNotEmpty()) {
            daoSession.leadDao.updateInTx(modifiedLeads)
        }
    }

    /**
     * Returns the newest status record per lead. Rows come grouped by lead id in descending order
     * and, within a lead, newest visibleCreated first, with the record id breaking ties. The first
     * row of each run is kept, and the rest are skipped by comparing with lastLeadId. Example:
     * lead 7 with records created at 09:00 and 10:00 yields the 10:00 row; the 09:00 row follows
     * with lastLeadId already 7.
     */
    private fun statusRecordsFor(leadIds: List<Long>): Map<Long, LeadStatusRecord> =
        HashMap<Long, LeadStatusRecord>(leadIds.size).also { map ->
            var lastLeadId: Long? = null
            // toQueryPages splits the ids into chunks that are queried one at a time, and results
            // from every chunk land in the same map.
            for (leadIdPage in SqlUtils.toQueryPages(leadIds)) {
                daoSession
                    .leadStatusRecordDao
                    .queryBuilder()
                    .where(LeadStatusRecordDao.Properties.LeadStatusRecordLeadId.`in`(leadIdPage))
                    // sort to group by lead, then so current status record for each lead is first
                    .orderDesc(
                        LeadStatusRecordDao.Properties.LeadStatusRecordLeadId,
                        LeadStatusRecordDao.Properties.VisibleCreated,
                        LeadStatusRecordDao.Properties.LeadStatusRecordId
                    )
                    .list()
                    .forEach {
                        if (lastLeadId != it.leadStatusRecordLeadId) {
                            map[it.leadStatusRecordLeadId] = it
                            lastLeadId = it.leadStatusRecordLeadId
                        }
                    }
            }
        }

    /**
     * Same approach as statusRecordsFor applied to owner records: per lead, the newest by
     * visibleCreated, then by record id.
     */
    private fun ownerRecordsFor(leadIds: List<Long>): Map<Long, LeadOwnerRecord> =
        HashMap<Long, LeadOwnerRecord>(leadIds.size).also { map ->
            var lastLeadId: Long? = null
            for (leadIdPage in SqlUtils.toQueryPages(leadIds)) {
                daoSession
                    .leadOwnerRecordDao
                    .queryBuilder()
                    .where(LeadOwnerRecordDao.Properties.LeadOwnerRecordLeadId.`in`(leadIdPage))
                    // sort to group by lead, then so current owner record for each lead is first
                    .orderDesc(
                        LeadOwnerRecordDao.Properties.LeadOwnerRecordLeadId,
                        LeadOwnerRecordDao.Properties.VisibleCreated,
                        LeadOwnerRecordDao.Properties.LeadOwnerRecordId
                    )
                    .list()
                    .forEach {
                        if (lastLeadId != it.leadOwnerRecordLeadId) {
                            map[it.leadOwnerRecordLeadId] = it
                            lastLeadId = it.leadOwnerRecordLeadId
                        }
                    }
            }
        }

    /**
     * Clears form data ids from the sync-until-sent set once this page has created a SENT status
     * record for them, and keeps the sync going while a sent form is on screen. When the set is
     * empty it returns at once, so the visibility check is skipped as well.
     */
    private fun checkFormDataSyncUntilSent(page: Page) = with(page) {
        val syncUntilSent = formSubmissionState.syncUntilSent.ids
        if (syncUntilSent.isEmpty()) return@with

        val newlySent = HashSet<String>()
        for (record in createdFormStatusRecords) {
            // Only status records created on this page count; records updated in place or received
            // on earlier pages are not examined.
            if (record.status == FormStatus.SENT && syncUntilSent.contains(record.formData.formDataId)) {
                newlySent.add(record.formData.formDataId)
            }
        }

        // removeIds runs even when nothing was newly sent, with an empty set.
        formSubmissionState.syncUntilSent.removeIds(newlySent)

        // Setting completed to false makes updateWithPage return false. The 250 ms sleep delays
        // that return unless the sync has been cancelled.
        if (formSubmissionState.isSentFormVisible) {
            data.completed = false
            if (!isCancelled) {
                Thread.sleep(250)
            }
        }
    }

    /**
     * Uploads lead files that have no server id yet. Each upload failure is reported and dropped,
     * so the other files go on. A failed file keeps its null id and is picked up by the query
     * again on the next call.
     */
    private fun uploadFiles() {
        // lead files without a server id have not been uploaded yet
        if (uploadFilesQuery == null) {
            uploadFilesQuery = daoSession.leadFileDao.queryBuilder()
                .where(LeadFileDao.Properties.LeadFileId.isNull)
                .build()
        }

        // forCurrentThread hands back a form of the cached query usable on the calling thread.
        val pending: List<LeadFile> = uploadFilesQuery?.forCurrentThread()?.list() ?: return

        if (pending.isEmpty()) return

        // Successful files are collected by toList and saved together in one transaction from the
        // success callback; failed ones never reach that list.
        iterateUntilCancel(pending)
            .flatMapMaybe { leadFile ->
                ralsaRioService.postLeadFile(leadFile)
                    .toMaybe()
                    .onErrorResumeNext {
                        // onErrorResumeNext turns a failed post into an empty Maybe, so the map
                        // below runs only for successful uploads.
                        logWrapper.e("Failed to upload lead file ${leadFile.title} (${leadFile.clientUniqueId}): ${it.message}")
                        logError(it)
                        Maybe.empty()
                    }.map {
                        // The permanent id is set on the in-memory entity and pushed to listeners
                        // first, and is persisted only by the updateInTx below.
                        leadFile.leadFileId = it.permanentId
                        LeadScreenUpdater.leadUpdateScreenSubject.onNext(leadFile)
                        leadFile
                    }
            }
            .toList()
            .subscribe(
                {
                    // The error callback only sees failures outside the individual posts, since
                    // those are absorbed above.
                    daoSession.leadFileDao.updateInTx(it)
                },
                {
                    logWrapper.e("Error in lead file upload ${it.message}")
                    logError(it)
                }
            )
    }

    /**
     * Collects every lead-related row that changed after the stored device sync date or was never
     * sent, makes the set consistent through verifyRequestLeads, and snapshots the deleted-id
     * trackers. setMissingEventIds runs first, before any row is read.
     */
    private fun buildRequest(): RequestData {
        LeadSyncService.setMissingEventIds()
        // The stored device sync date is read once and used as the cutoff for all nine queries.
        return LeadSyncService.lastLeadSyncDevice.let { lastLeadSyncToDeviceDate ->
            val leads = getLeadsToSync(lastLeadSyncToDeviceDate).toMutableSet()
            // The first five types are mutable sets because verifyRequestLeads adds missing leads
            // and required children and removes incomplete new leads. The last four are only read.
            val leadAddresses = getLeadAddressesToSync(lastLeadSyncToDeviceDate).toMutableSet()
            val leadContacts = getLeadContactsToSync(lastLeadSyncToDeviceDate).toMutableSet()
            val leadStatusRecords = getLeadStatusRecordToSync(lastLeadSyncToDeviceDate).toMutableSet()
            val leadOwnerRecords = getLeadOwnerRecordToSync(lastLeadSyncToDeviceDate).toMutableSet()
            val leadAppointments = getLeadAppointmentsToSync(lastLeadSyncToDeviceDate)
            val leadFiles = getLeadFilesToSync(lastLeadSyncToDeviceDate)
            val formDataItems = getLeadFormDataToSync(lastLeadSyncToDeviceDate)
            val formStatusRecords = getLeadFormStatusRecordsToSync(lastLeadSyncToDeviceDate)

            verifyRequestLeads(
                leads,
                leadAddresses,
                leadContacts,
                leadStatusRecords,
                leadOwnerRecords,
                leadAppointments,
                leadFiles,
                formDataItems,
                formStatusRecords
            )

            // These snapshots are exactly what clearDeletedIdsCache removes after the response, so
            // ids queued while the request is in flight stay tracked for the next page.
            val deletedLeadIds = LeadSyncService.deletedLeadIdTracker.getIds().toList()
            val deletedLeadAddressIds = LeadSyncService.deletedLeadAddressIdTracker.getIds().toList()
            val deletedLeadContactIds = LeadSyncService.deletedLeadContactIdTracker.getIds().toList()
            val deletedLeadStatusRecordIds = LeadSyncService.deletedLeadStatusRecordIdTracker.getIds().toList()
            val deletedLeadOwnerRecordIds = LeadSyncService.deletedLeadOwnerRecordIdTracker.getIds().toList()
            val deletedLeadAppointmentIds = LeadSyncService.deletedLeadAppointmentIdTracker.getIds().toList()
            val deletedLeadFileIds = LeadSyncService.deletedLeadFileIdTracker.getIds().toList()
            val deletedLeadFormDataIds = LeadSyncService.deletedLeadFormDataIdTracker.getIds().toList()
            val deletedLeadFormStatusRecordIds = LeadSyncService.deletedLeadFormStatusRecordIdTracker.getIds().toList()

            RequestData(
                leads.toList(),
                leadAddresses.toList(),
                leadContacts.toList(),
                leadStatusRecords.toList(),
                leadOwnerRecords.toList(),
                leadAppointments,
                leadFiles,
                formDataItems,
                formStatusRecords,
                deletedLeadIds,
                deletedLeadAddressIds,
                deletedLeadContactIds,
                deletedLeadStatusRecordIds,
                deletedLeadOwnerRecordIds,
                deletedLeadAppointmentIds,
                deletedLeadFileIds,
                deletedLeadFormDataIds,
                deletedLeadFormStatusRecordIds
            )
        }
    }

    // ------ Verification ------

    private fun verifyRequestLeads(
        leads: MutableSet<Lead>,
        leadAddresses: MutableSet<LeadAddress>,
        leadContacts: MutableSet<LeadContact>,
        leadStatusRecords: MutableSet<LeadStatusRecord>,
        leadOwnerRecords: MutableSet<LeadOwnerRecord>,
        leadAppointments: List<LeadAppointment>,
        leadFiles: List<LeadFile>,
        leadFormData: List<FormData>,
        leadFormStatusRecords: List<FormStatusRecord>
    ) {
        // Collects new leads to drop. They are removed only after the loop, because removing from
        // a set while iterating over it would throw ConcurrentModificationException.
        val toRemoveLeads: MutableSet<Lead> = LinkedHashSet()

        // Make sure main lead is being sync when sub objects are
        for (leadAddress in leadAddresses) {
            // Each child type below is checked the same way. A child with no lead is only
            // reported; a child whose lead is not in the request is reported, and its lead is
            // added so the server receives both.
            val lead = leadAddress.lead
            if (lead == null) {
                logError(IllegalStateException(
                    "LeadAddress ${leadAddress.serverIdOrClientUniqueId} was updated (${leadAddress.dateModified}), but Lead is null!"
                ))
            } else if (!leads.contains(lead)) {
                logError(IllegalStateException(
                    "LeadAddress ${leadAddress.serverIdOrClientUniqueId} was updated (${leadAddress.dateModified}), but Lead ${leadAddress.lead.serverIdOrClientUniqueId} was not (${leadAddress.lead.dateModified})! visibleModified = ${leadAddress.lead.visibleModified}"
                ))
                // Send Lead anyway
                leads.add(lead)
            }
        }
        for (leadContact in leadContacts) {
            val lead = leadContact.lead
            if (lead == null) {
                logError(IllegalStateException(
                    "LeadContact ${leadContact.serverIdOrClientUniqueId} was updated (${leadContact.dateModified}), but Lead is null!"
                ))
            } else if (!leads.contains(lead)) {
                logError(IllegalStateException(
                    "LeadContact ${leadContact.serverIdOrClientUniqueId} was updated (${leadContact.dateModified}), but Lead ${leadContact.lead.serverIdOrClientUniqueId} was not (${leadContact.lead.dateModified})! visibleModified = ${leadContact.lead.visibleModified}"
                ))
                // Send Lead anyway
                leads.add(lead)
            }
        }
        for (leadStatusRecord in leadStatusRecords) {
            val lead = leadStatusRecord.lead
            if (lead == null) {
                logError(IllegalStateException(
                    "LeadStatusRecord ${leadStatusRecord.serverIdOrClientUniqueId} was updated (${leadStatusRecord.dateModified}), but Lead is null!"
                ))
            } else if (!leads.contains(lead)) {
                logError(IllegalStateException(
                    "LeadStatusRecord ${leadStatusRecord.serverIdOrClientUniqueId} was updated (${leadStatusRecord.dateModified}), but Lead ${leadStatusRecord.lead.serverIdOrClientUniqueId} was not (${leadStatusRecord.lead.dateModified})! visibleModified = ${leadStatusRecord.lead.visibleModified}"
                ))
                // Send Lead anyway
                leads.add(lead)
            }
        }
        for (leadOwnerRecord in leadOwnerRecords) {
            val lead = leadOwnerRecord.lead
            if (lead == null) {
                logError(IllegalStateException(
                    "LeadOwnerRecord ${leadOwnerRecord.serverIdOrClientUniqueId} was updated (${leadOwnerRecord.dateModified}), but Lead is null!"
                ))
            } else if (!leads.contains(lead)) {
                logError(IllegalStateException(
                    "LeadOwnerRecord ${leadOwnerRecord.serverIdOrClientUniqueId} was updated (${leadOwnerRecord.dateModified}), but Lead ${leadOwnerRecord.lead.serverIdOrClientUniqueId} was not (${leadOwnerRecord.lead.dateModified})! visibleModified = ${leadOwnerRecord.lead.visibleModified}"
                ))
                // Send Lead anyway
                leads.add(lead)
            }
        }
        for (appointment in leadAppointments) {
            val lead = appointment.lead
            if (lead == null) {
                logError(IllegalStateException(
                    "LeadAppointment ${appointment.serverIdOrClientUniqueId} was updated (${appointment.dateModified}), but Lead is null!"
                ))
            } else if (!leads.contains(lead)) {
                logError(IllegalStateException(
                    "LeadAppointment ${appointment.serverIdOrClientUniqueId} was updated (${appointment.dateModified}), but Lead ${appointment.lead.serverIdOrClientUniqueId} was not (${appointment.lead.dateModified})! visibleModified = ${appointment.lead.visibleModified}"
                ))
                // Send Lead anyway
                leads.add(lead)
            }
        }
        for (file in leadFiles) {
            val lead = file.lead
            if (lead == null) {
                logError(IllegalStateException(
                    "LeadFile ${file.serverIdOrClientUniqueId} was updated (${file.dateModified}), but Lead is null!"
                ))
            } else if (!leads.contains(lead)) {
                logError(IllegalStateException(
                    "LeadFile ${file.serverIdOrClientUniqueId} was updated (${file.dateModified}), but Lead ${file.lead.serverIdOrClientUniqueId} was not (${file.lead.dateModified})! visibleModified = ${file.lead.visibleModified}"
                ))
                // Send Lead anyway
                leads.add(lead)
            }
        }
        for (formData in leadFormData) {
            // The form data query returns only lead forms, so the form data's object is cast to
            // Lead; a null object is reported like a missing lead.
            val lead = formData.`object` as Lead?
            if (lead == null) {
                logError(IllegalStateException(
                    "FormData ${formData.serverIdOrClientUniqueId} was updated (${formData.dateModified}), but Lead is null!"
                ))
            } else if (!leads.contains(lead)) {
                logError(IllegalStateException(
                    "FormData ${formData.serverIdOrClientUniqueId} was updated (${formData.dateModified}), but Lead ${lead.serverIdOrClientUniqueId} was not (${lead.dateModified})! visibleModified = ${lead.visibleModified}"
                ))
                // Send Lead anyway
                leads.add(lead)
            }
        }
        for (formStatusRecord in leadFormStatusRecords) {
            // Form status records reach their lead through their form data's object.
            val lead = formStatusRecord.formData.`object` as Lead?
            if (lead == null) {
                logError(IllegalStateException(
                    "FormStatusRecord ${formStatusRecord.serverIdOrClientUniqueId} was updated (${formStatusRecord.dateModified}), but Lead is null!"
                ))
            } else if (!leads.contains(lead)) {
                logError(IllegalStateException(
                    "FormStatusRecord ${formStatusRecord.serverIdOrClientUniqueId} was updated (${formStatusRecord.dateModified}), but Lead ${lead.serverIdOrClientUniqueId} was not (${lead.dateModified})! visibleModified = ${lead.visibleModified}"
                ))
                // Send Lead anyway
                leads.add(lead)
            }
        }

        // New leads, meaning those with no leadId, including any added by the loops above, must
        // bring an address, a primary contact, a status record and an owner record. A missing
        // piece deep-deletes the lead locally and drops it from the request. A piece that exists
        // but was not gathered is added to its set.
        for (lead in leads) {
            // Leads without an id are new, and their request data must be complete
            if (lead.leadId == null) {
                val address = lead.address
                val contact = lead.primaryContact
                // Only the last status record and the last owner record in the lead's lists are
                // checked and added.
                val statusRecord = lead.statusRecords.lastOrNull()
                val ownerRecord = lead.ownerRecords.lastOrNull()
                // Example: a new lead whose address was not modified after the sync date gets that
                // address added with an error report, while a new lead with no address at all is
                // deleted.
                if (address == null) {
                    // delete it
                    toRemoveLeads.add(lead)
                    lead.deleteDeepSync(false)
                    logError(IllegalStateException(
                        "New lead ${lead.clientUniqueId} missing address!"
                    ))
                } else if (!leadAddresses.contains(address)) {
                    logError(IllegalStateException(
                        "Failed to include new lead ${lead.clientUniqueId}'s address ${address.serverIdOrClientUniqueId} in sync"
                    ))
                    // always add, no matter what
                    leadAddresses.add(address)
                }
                if (contact == null) {
                    // delete it
                    toRemoveLeads.add(lead)
                    lead.deleteDeepSync(false)
                    logError(IllegalStateException(
                        "New lead ${lead.clientUniqueId} missing contact!"
                    ))
                } else if (!leadContacts.contains(contact)) {
                    logError(IllegalStateException(
                        "Failed to include new lead ${lead.clientUniqueId}'s contact ${contact.serverIdOrClientUniqueId} in sync"
                    ))
                    // always add, no matter what
                    leadContacts.add(contact)
                }
                if (statusRecord == null) {
                    // delete it
                    toRemoveLeads.add(lead)
                    lead.deleteDeepSync(false)
                    logError(IllegalStateException(
                        "New lead ${lead.clientUniqueId} missing status record!"
                    ))
                } else if (!leadStatusRecords.contains(statusRecord)) {
                    logError(IllegalStateException(
                        "Failed to include new lead ${lead.clientUniqueId}'s status record ${statusRecord.serverIdOrClientUniqueId} in sync"
                    ))
                    // always add, no matter what
                    leadStatusRecords.add(statusRecord)
                }
                if (ownerRecord == null) {
                    // delete it
                    toRemoveLeads.add(lead)
                    lead.deleteDeepSync(false)
                    logError(IllegalStateException(
                        "New lead ${lead.clientUniqueId} missing owner record!"
                    ))
                } else if (!leadOwnerRecords.contains(ownerRecord)) {
                    logError(IllegalStateException(
                        "Failed to include new lead ${lead.clientUniqueId}'s owner record ${ownerRecord.serverIdOrClientUniqueId} in sync"
                    ))
                    // always add, no matter what
                    leadOwnerRecords.add(ownerRecord)
                }
            }
        }

        // Remove any new leads that are still missing pieces
        leads.removeAll(toRemoveLeads)
    }

    // ------ Gather to-sync objects ------

    private fun getLeadsToSync(lastLeadSyncToDeviceDate: Date): List<Lead> {
        // A row is sent when it changed strictly after the device sync date, so a row stamped
        // exactly at that date is not resent, or when it has no server id and so has never been
        // synced. The queries that follow use the same rule.
        return daoSession.leadDao.queryBuilder()
            .whereOr(
                LeadDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
                LeadDao.Properties.LeadId.isNull
            )
            .list()
    }

    private fun getLeadAddressesToSync(lastLeadSyncToDeviceDate: Date): List<LeadAddress> {
        return daoSession.leadAddressDao.queryBuilder()
            .whereOr(
                LeadAddressDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
                LeadAddressDao.Properties.LeadAddressId.isNull
            )
            .list()
    }

    private fun getLeadContactsToSync(lastLeadSyncToDeviceDate: Date): List<LeadContact> {
        return daoSession.leadContactDao.queryBuilder()
            .whereOr(
                LeadContactDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
                LeadContactDao.Properties.LeadContactId.isNull
            )
            .list()
    }

    private fun getLeadStatusRecordToSync(lastLeadSyncToDeviceDate: Date): List<LeadStatusRecord> {
        return daoSession.leadStatusRecordDao.queryBuilder()
            .whereOr(
                LeadStatusRecordDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
                LeadStatusRecordDao.Properties.LeadStatusRecordId.isNull
            )
            .list()
    }

    private fun getLeadOwnerRecordToSync(lastLeadSyncToDeviceDate: Date): List<LeadOwnerRecord> {
        return daoSession.leadOwnerRecordDao.queryBuilder()
            .whereOr(
                LeadOwnerRecordDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
                LeadOwnerRecordDao.Properties.LeadOwnerRecordId.isNull
            )
            .list()
    }

    private fun getLeadAppointmentsToSync(lastLeadSyncToDeviceDate: Date): List<LeadAppointment> {
        return daoSession.leadAppointmentDao.queryBuilder()
            .whereOr(
                LeadAppointmentDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
                LeadAppointmentDao.Properties.LeadAppointmentId.isNull
            )
            .list()
    }

    /**
     * Files differ: both conditions must hold, so only files already uploaded and modified since
     * are sent. Files still lacking a server id go through uploadFiles instead.
     */
    private fun getLeadFilesToSync(lastLeadSyncToDeviceDate: Date): List<LeadFile> {
        return daoSession.leadFileDao.queryBuilder()
            .where(
                LeadFileDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
                LeadFileDao.Properties.LeadFileId.isNotNull // only get uploaded files that have been modified
            )
            .list()
    }

    /**
     * The join to Form limits the result to form data of lead forms; form data of other form types
     * is never sent here.
     */
    private fun getLeadFormDataToSync(lastLeadSyncToDeviceDate: Date): List<FormData> {
        val builder = daoSession.formDataDao.queryBuilder()
        // Lead Form Data
        builder.whereOr(
            FormDataDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
            FormDataDao.Properties.FormDataId.isNull
        ).join(
            FormDataDao.Properties.FormId,
            Form::class.java,
            FormDao.Properties.FormId
        )
            .where(FormDao.Properties.TypeString.eq(Form.Type.LEAD_FORM.name))
        return builder.list()
    }

    /**
     * Form status records are joined to their form data, then joinFix chains a second join from
     * that form data to Form, so only records of lead forms are returned.
     */
    private fun getLeadFormStatusRecordsToSync(lastLeadSyncToDeviceDate: Date): List<FormStatusRecord> {
        val builder = daoSession.formStatusRecordDao.queryBuilder()
        val formData = builder.whereOr(
            FormStatusRecordDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
            FormStatusRecordDao.Properties.FormStatusRecordId.isNull
        ).join(
                FormStatusRecordDao.Properties.FormStatusRecordFormDataId,
                FormData::class.java
            )
        // Only status records of lead forms
        builder.joinFix(
                formData,
                FormDataDao.Properties.FormId,
                Form::class.java,
                FormDao.Properties.FormId
            )
            .where(FormDao.Properties.TypeString.eq(Form.Type.LEAD_FORM.name))
        return builder.list()
    }

    /**
     * Runs on the addresses created or updated by the response. An address missing either
     * coordinate is geocoded. One with both coordinates but blank street1, city, state and postal
     * code is reverse geocoded, and the listeners ignore the result. Unlike geocodeLeads, a
     * 0.0/0.0 pair counts as present here, and whitespace-only text counts as blank.
     */
    private fun geocodeAsNeeded(addresses: Collection<LeadAddress>) {
        for (address in addresses) {

            // Call for geocoding, if the address has no coordinates
            if (address.latitude == null || address.longitude == null) {
                address.setCoordinateFromAddress(application, object : LeadAddress.GeocodeListener {
                    override fun onGeocodeComplete(success: Boolean) = Unit
                })

                // Call for reverse geocoding, if it has only coordinates
            } else if (address.street1.isBlank()
                && address.city.isBlank()
                && address.state.isBlank()
                && address.postalCode.isBlank()
            ) {
                address.setAddressFromCoordinate(application, object : LeadAddress.GeocodeListener {
                    override fun onGeocodeComplete(success: Boolean) = Unit
                })
            }
        }
    }

    // ------ Deleted ids clean up ------

    private fun clearDeletedIdsCache(page: Page) {
        // Removes only the ids that were sent in this request, and only after the server answered,
        // so ids added in the meantime remain queued.
        if (!page.requestData.deletedIdLeads.isEmpty()) {
            LeadSyncService.deletedLeadIdTracker.removeIds(
                page.requestData.deletedIdLeads.toSet()
            )
        }
        if (!page.requestData.deletedIdLeadAddresses.isEmpty()) {
            LeadSyncService.deletedLeadAddressIdTracker.removeIds(
                page.requestData.deletedIdLeadAddresses.toSet()
            )
        }
        if (!page.requestData.deletedIdsLeadContacts.isEmpty()) {
            LeadSyncService.deletedLeadContactIdTracker.removeIds(
                page.requestData.deletedIdsLeadContacts.toSet()
            )
        }
        if (!page.requestData.deletedIdsLeadStatusRecords.isEmpty()) {
            LeadSyncService.deletedLeadStatusRecordIdTracker.removeIds(
                page.requestData.deletedIdsLeadStatusRecords.toSet()
            )
        }
        if (!page.requestData.deletedIdsLeadOwnerRecords.isEmpty()) {
            LeadSyncService.deletedLeadOwnerRecordIdTracker.removeIds(
                page.requestData.deletedIdsLeadOwnerRecords.toSet()
            )
        }
        if (!page.requestData.deletedIdsLeadAppointments.isEmpty()) {
            LeadSyncService.deletedLeadAppointmentIdTracker.removeIds(
                page.requestData.deletedIdsLeadAppointments.toSet()
            )
        }
        if (!page.requestData.deletedIdsLeadFiles.isEmpty()) {
            LeadSyncService.deletedLeadFileIdTracker.removeIds(
                page.requestData.deletedIdsLeadFiles.toSet()
            )
        }
        if (!page.requestData.deletedIdsLeadFormData.isEmpty()) {
            LeadSyncService.deletedLeadFormDataIdTracker.removeIds(
                page.requestData.deletedIdsLeadFormData.toSet()
            )
        }
        if (!page.requestData.deletedIdsLeadFormStatusRecords.isEmpty()) {
            LeadSyncService.deletedLeadFormStatusRecordIdTracker.removeIds(
                page.requestData.deletedIdsLeadFormStatusRecords.toSet()
            )
        }
    }

    // ------ Delete forms ------

    private fun deleteForms(formIds: List<String>?) {
        // A null or empty list from the parser does nothing.
        if (formIds.isNullOrEmpty()) return

        // Ids with no stored form are ignored, and the found forms are deep-deleted.
        val forms = FormDatabaseUtils.getForms(formIds, daoSession)
        FormDatabaseUtils.deleteForms(forms)
    }


    /**
     * Updating a form means replacing it. Every stored form whose id arrives is deep-deleted, then
     * each incoming form is inserted fresh, followed by its settings, so each setting points at a
     * stored form.
     */
    private fun createOrUpdateForms(forms: Map<String, LeadSyncFormDefinitions.Form>) {
        val incomingIds: Set<String> = forms.keys
        // getForms returns only the forms already stored among the incoming ids, so brand-new
        // forms are simply inserted.
        val existingForms: Collection<Form> = FormDatabaseUtils.getForms(incomingIds, daoSession)

        // First delete all existing forms
        FormDatabaseUtils.deleteForms(existingForms)

        // Now create the new forms...
        for (form in forms.values) {
            // Create a form table entity with the attributes from the received form
            val validatedForm = Form()
            validatedForm.updateFromValidated(form)
            FormDatabaseUtils.insertForm(validatedForm, daoSession)
            addFormSettings(form.settings, validatedForm, daoSession)
        }
    }

    private fun createOrUpdateFormGroups(formGroups: Map<String, LeadSyncFormDefinitions.Group>) {
        val incomingIds: Set<String> = formGroups.keys
        val existingGroups: Collection<FormGroup> = FormDatabaseUtils.getGroups(incomingIds, daoSession)
        // Stored groups with incoming ids are reported and deleted, through a plain DAO delete
        // rather than the deep delete used for forms.
        if (!existingGroups.isEmpty()) {
            Log.exception(IllegalStateException("Form groups should not already exist in database!"))
            FormDatabaseUtils.deleteGroups(existingGroups, daoSession)
        }

        // Now we should be able to safely save all the incoming form groups as new entities without issue
        for (group in formGroups.values) {
            // The form and the parent group are looked up in the database only. A missing form
            // skips the group with an error, and a missing parent leaves groupParent null. Groups
            // arrive in HashMap order, so a parent sent in the same page is found only if this
            // loop has already inserted it.
            val formId = group.formId
            val form: Form? = FormDatabaseUtils.getForm(formId, daoSession)
            val groupParentId = group.groupParentId
            val groupParent: FormGroup? = FormDatabaseUtils.getGroup(groupParentId, daoSession)
            if (form == null) {
                logError(IllegalStateException("Cannot create or update group when its associated form is not in the database!"))
                continue
            }

            //Group can be null

            //create a form group table entity with the attributes from the received form group
            val validatedGroup = FormGroup()
            // The new entity takes the parsed group's values together with the form and parent
            // resolved above.
            validatedGroup.updateFromValidated(group, form, groupParent)
            FormDatabaseUtils.insertGroup(validatedGroup, daoSession)
            addGroupSettings(group.settings, validatedGroup, daoSession)
        }
    }

    /**
     * Follows the group pattern. Existing fields with incoming ids are reported and deleted. Each
     * field is then inserted with its form and, when found, its group; a field whose form is not
     * stored is skipped.
     */
    private fun createOrUpdateFormFields(formFields: Map<String, LeadSyncFormDefinitions.Field>) {
        val incomingIds: Set<String> = formFields.keys
        val existingFields: Collection<FormField> = FormDatabaseUtils.getFields(incomingIds, daoSession)
        if (!existingFields.isEmpty()) {
            Log.exception(IllegalStateException("Form fields should not already exist in database!"))
            FormDatabaseUtils.deleteFields(existingFields, daoSession)
        }

        // Now we should be able to safely save all the incoming form fields as new entities without issue
        for (field in formFields.values) {
            val formId = field.formId

            //the form should exist in the database per the above
            val form: Form? = FormDatabaseUtils.getForm(formId, daoSession)
            val groupId = field.groupId
            val group: FormGroup? = FormDatabaseUtils.getGroup(groupId, daoSession)
            if (form == null) {
                logError(IllegalStateException("Cannot create or update field when its associated form is not in the database!"))
                continue
            }

            // group can be null

            //create a form field table entity with the attributes from the received form field
            val validatedField = FormField()
            validatedField.updateFromValidated(field, form, group)
            FormDatabaseUtils.insertField(validatedField, daoSession)
            addFieldSettings(field.settings, validatedField, daoSession)
        }
    }

    /**
     * Upserts lead statuses. Example: a response with A and B while the device holds A updates A
     * in place and inserts B. An empty response returns before the cache reset and the event.
     */
    private fun updateLeadStatuses(leadStatusesResponse: Map<String, LeadSyncResponse.Data.Objects.LeadStatus>) {
        if (leadStatusesResponse.isEmpty()) {
            return
        }
        val leadStatusDao = daoSession.leadStatusDao
        val queryResult: MutableList<LeadStatus> = ArrayList()

        //get all leadStatuses already stored on device with a status id in the response list
        for (querySubSet in SqlUtils.toQueryPages(leadStatusesResponse.keys)) {
            // querySubSet is one chunk of status ids from toQueryPages, and the results of all
            // chunks are combined.
            val subQueryResult = leadStatusDao.queryBuilder()
                .where(LeadStatusDao.Properties.StatusId.`in`(querySubSet as Collection<*>))
                .list()
            queryResult.addAll(subQueryResult)
        }
        val updatedEntities = HashSet<String?>(queryResult.size)
        for (entity in queryResult) {
            val id = entity.statusId
            // getValue always finds an entry, because every queried id came from the response's
            // keys.
            val statusInfo = leadStatusesResponse.getValue(id)
            //update each lead status based on data received from sever
            entity.updateWith(statusInfo)
            updatedEntities.add(entity.statusId)
        }
        leadStatusDao.updateInTx(queryResult)
        // The capacity is the number of response statuses not found on the device.
        val newEntities = ArrayList<LeadStatus>(leadStatusesResponse.size - queryResult.size)
        for ((statusId, statusData) in leadStatusesResponse) {
            if (!updatedEntities.contains(statusId)) {
                //if the status does not exist, create a new LeadStatus object and store on the device
                newEntities.add(LeadStatus(statusId, statusData))
            }
        }
        leadStatusDao.insertInTx(newEntities)
        // The global cache is reset only after both writes, then the event is posted together with
        // the session.
        globalCache.resetCache()
        eventBusWrapper.post(SyncEvents.LeadStatusesChangedEvent(), daoSession)
    }

    /**
     * Deletes the stored lead statuses whose ids are listed, removes those same rows from the
     * global cache and posts a change event. Ids not on the device are ignored, and an empty set
     * returns before any of this.
     */
    private fun deleteLeadStatuses(deletedIds: Set<String>) {
        if (deletedIds.isEmpty()) return
        val leadStatusDao = daoSession.leadStatusDao

        //get all leadstatuses already stored on device that have an id listed in the deleted list
        val queryResult: MutableList<LeadStatus> = ArrayList()
        for (querySubSet in SqlUtils.toQueryPages(deletedIds)) {
            val subQueryResult = leadStatusDao.queryBuilder()
                .where(LeadStatusDao.Properties.StatusId.`in`(querySubSet as Collection<*>))
                .list()
            queryResult.addAll(subQueryResult)
        }

        // delete the list of statuses from local storage
        leadStatusDao.deleteInTx(queryResult)
        globalCache.removeLeadStatuses(queryResult)
        eventBusWrapper.post(SyncEvents.LeadStatusesChangedEvent(), daoSession)
    }

    /**
     * Turns the parsed settings map into one FormFieldSetting per entry, carrying the key, the
     * JsonType and the value text and linked to the field, then inserts them in one transaction.
     * addFormSettings and addGroupSettings below do the same for forms and groups.
     */
    private fun addFieldSettings(fieldSettings: Map<String, Pair<JsonType, String>>, field: FormField, daoSession: DaoSession) {
        val formFieldSettings = ArrayList<FormFieldSetting>(fieldSettings.size)
        for ((key, pair) in fieldSettings.entries) {
            val settingKey = key

            val pairValue = pair
            val pairType = pair.first
            val valueType = pairType
            val value = pairValue.second
            val setting = FormFieldSetting()
            setting.key = settingKey
            setting.valueType = valueType
            setting.value = value
            setting.formField = field
            formFieldSettings.add(setting)
        }
        FormDatabaseUtils.insertFieldSettings(formFieldSettings, daoSession)
    }

    private fun addFormSettings(formSettings: Map<String, Pair<JsonType, String>>, form: Form, daoSession: DaoSession) {
        val formSettingData = ArrayList<FormSetting>(formSettings.size)
        for ((key, pair) in formSettings.entries) {
            val settingKey = key

            val pairValue = pair
            val pairType = pair.first
            val valueType = pairType
            val value = pairValue.second
            val formSettingObject = FormSetting()
            formSettingObject.key = settingKey
            formSettingObject.valueType = valueType
            formSettingObject.value = value
            formSettingObject.form = form
            formSettingData.add(formSettingObject)
        }
        FormDatabaseUtils.insertFormSettings(formSettingData, daoSession)
    }

    /**
     * Each section is optional, and missing forms, groups or fields keep their empty defaults.
     * Within deletedIds.forms, an entry that getString cannot read is reported and skipped while
     * the rest are kept.
     */
    private fun parseLeadSyncSettings(leadFormDefinitions: JSONObject): LeadSyncFormDefinitions {
        val leadSyncFormDefs = LeadSyncFormDefinitions()

        val forms = leadFormDefinitions.optJSONObject("forms")
        if (forms != null) {
            leadSyncFormDefs.forms = parseForms(forms)
        }

        // Optional keys
        val groups = leadFormDefinitions.optJSONObject("groups")
        if (groups != null) {
            leadSyncFormDefs.groups = parseGroups(groups)
        }
        val fields = leadFormDefinitions.optJSONObject("fields")
        if (fields != null) {
            leadSyncFormDefs.fields = parseFields(fields)
        }
        val deletedIds = leadFormDefinitions.optJSONObject("deletedIds")
        if (deletedIds != null) {
            val deletedFormIdsArray = deletedIds.optJSONArray("forms")
            if (deletedFormIdsArray != null) {
                val deletedFormIds: MutableList<String> = ArrayList(deletedFormIdsArray.length())
                var j = 0
                val deletedIdsLength = deletedFormIdsArray.length()
                while (j < deletedIdsLength) {
                    try {
                        deletedFormIds.add(deletedFormIdsArray.getString(j))
                    } catch (exception: JSONException) {
                        logError(exception)
                    }
                    j++
                }
                leadSyncFormDefs.deletedFormIds = deletedFormIds
            }
        }
        return leadSyncFormDefs
    }

    /**
     * Keys are the form ids. getJSONObject throws for a value that is not an object, and nothing
     * here catches it. The exception leaves updateSettings and updateWithPage after the deleted-id
     * trackers, the device sync date and the permanent ids have already been updated.
     */
    private fun parseForms(forms: JSONObject): Map<String, LeadSyncFormDefinitions.Form> {
        val formMapKeys = forms.keys()
        val formLength: Int = forms.length()
        val syncFormMap = HashMap<String, LeadSyncFormDefinitions.Form>(formLength)
        while (formMapKeys.hasNext()) {
            val formMapKey = formMapKeys.next()
            val formObject = forms.getJSONObject(formMapKey)
            syncFormMap[formMapKey] = LeadSyncFormDefinitions.Form(formMapKey, formObject)
        }
        return syncFormMap
    }

    /**
     * The loop runs length() times over the key iterator, and the length check keeps next() from
     * being called on an empty object.
     */
    private fun parseGroups(groups: JSONObject): Map<String, LeadSyncFormDefinitions.Group> {
        val groupsMapKeys = groups.keys()
        val groupsLength: Int = groups.length()
        val syncGroupMap = HashMap<String, LeadSyncFormDefinitions.Group>(groupsLength)
        if (groupsLength > 0) {
            var j = 0
            do {
                val groupMapKey = groupsMapKeys.next()
                val groupsObject = groups.getJSONObject(groupMapKey)
                syncGroupMap[groupMapKey] = LeadSyncFormDefinitions.Group(groupMapKey, groupsObject)
                j++
            } while (j < groupsLength)
        }
        return syncGroupMap
    }

    /**
     * Same as parseGroups, building Field entries.
     */
    private fun parseFields(fields: JSONObject): Map<String, LeadSyncFormDefinitions.Field> {
        val fieldsMapKeys = fields.keys()
        val fieldLength: Int = fields.length()
        val syncFieldMap = HashMap<String, LeadSyncFormDefinitions.Field>(fieldLength)
        if (fieldLength > 0) {
            var j = 0
            do {
                val fieldsMapKey = fieldsMapKeys.next()
                val fieldsObject = fields.getJSONObject(fieldsMapKey)
                syncFieldMap[fieldsMapKey] = LeadSyncFormDefinitions.Field(fieldsMapKey, fieldsObject)
                j++
            } while (j < fieldLength)
        }
        return syncFieldMap
    }

    private fun addGroupSettings(groupSettings: Map<String, Pair<JsonType, String>>, group: FormGroup, daoSession: DaoSession) {
        val formGroupSettingData = ArrayList<FormGroupSetting>(groupSettings.size)
        for ((key, pair) in groupSettings.entries) {
            val settingKey = key

            val pairValue = pair
            val pairType = pair.first
            val valueType = pairType
            val value = pairValue.second
            val formGroupSettingObject = FormGroupSetting()
            formGroupSettingObject.key = settingKey
            formGroupSettingObject.valueType = valueType
            formGroupSettingObject.value = value
            formGroupSettingObject.formGroup = group
            formGroupSettingData.add(formGroupSettingObject)
        }
        FormDatabaseUtils.insertGroupSettings(formGroupSettingData, daoSession)
    }

    /**
     * Writes server ids back onto rows sent without one. Example: a lead with clientUniqueId c1
     * and a response entry c1 → L9 gets serverId L9 and clientUniqueId null, and its address's
     * leadId is set to L9. A row with no entry stays unchanged and is logged with its parent's id
     * and reported.
     */
    private fun updatePermanentIds(
        syncedEntities: List<MainSyncableEntity>,
        permanentIds: Map<String, String>
    ) {
        // An empty list returns at once. A non-empty list with no permanent ids still logs and
        // reports each new row.
        if (syncedEntities.isEmpty()) return
        val updatedEntities: MutableList<MainSyncableEntity> = ArrayList(permanentIds.size)
        val addresses = ArrayList<LeadAddress>()
        for (entity in syncedEntities) {
            if (entity.serverId == null) {
                val permanentId = permanentIds[entity.clientUniqueId]
                if (permanentId != null) {
                    entity.serverId = permanentId
                    entity.clientUniqueId = null
                    updatedEntities.add(entity)
                    // A new lead's address also has to point at the lead's permanent ID
                    if (entity is Lead) {
                        // The lead's address is saved separately below, because the batch update
                        // covers only the entity type of this list.
                        entity.address.leadId = permanentId
                        addresses.add(entity.address)
                    }
                } else {
                    logWrapper.e("Expected permanent ID for new " + entity.javaClass.simpleName + " with clientUniqueId: " + entity.clientUniqueId)

                    if (entity is LeadAddress) {
                        var parentEntityId = entity.lead?.leadId
                        // The parent is identified by its lead's server id, or by the lead's
                        // client id when it has none; the blocks below do the same for their
                        // types.
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadAddress Lead ID = $parentEntityId")
                    }

                    if (entity is LeadContact) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadContact Lead ID = $parentEntityId")
                    }

                    if (entity is LeadStatusRecord) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadStatusRecord Lead ID = $parentEntityId")
                    }

                    if (entity is LeadOwnerRecord) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadOwnerRecord Lead ID = $parentEntityId")
                    }

                    if (entity is LeadAppointment) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadAppointment Lead ID = $parentEntityId")
                    }

                    if (entity is LeadFile) {
                        var parentEntityId = entity.lead?.leadId
                        parentEntityId = if (parentEntityId == null) entity.lead?.clientUniqueId else parentEntityId
                        logWrapper.e("LeadFile Lead ID = $parentEntityId")
                    }

                    if (entity is FormData) {
                        // FormData's object is named only when it is a Lead; otherwise the parent
                        // id logs as null.
                        var parentEntityId = if(entity.`object` is Lead) (entity.`object` as? Lead)?.leadId else null
                        parentEntityId = if (parentEntityId == null) (entity.`object` as? Lead)?.clientUniqueId else parentEntityId
                        logWrapper.e("FormData Lead ID = $parentEntityId")
                    }

                    if (entity is FormStatusRecord) {
                        var parentEntityId = entity.formData?.formDataId
                        parentEntityId = if (parentEntityId == null) entity.formData?.clientUniqueId else parentEntityId
                        logWrapper.e("FormStatusRecord FormData ID = $parentEntityId")
                    }

                    // Reported once per row that lacks a permanent id, after its parent has been
                    // logged.
                    logError(
                        IllegalStateException(
                            "Server failed to return a permanent ID for newly created " +
                                    entity.javaClass.simpleName + " " + entity.getServerIdOrClientUniqueId()
                        )
                    )
                }
            }
        }
        // The DAO is picked from the first entity's class. Each caller passes a list of one entity
        // type, so that DAO serves the whole batch.
        if (!updatedEntities.isEmpty()) {
            @Suppress("UNCHECKED_CAST") val dao = daoSession.getDao(updatedEntities[0].javaClass) as AbstractDao<MainSyncableEntity, *>
            dao.updateInTx(updatedEntities)
        }
        if (!addresses.isEmpty()) {
            daoSession.leadAddressDao.updateInTx(addresses)
        }
    }

    /**
     * Every list defaults to empty, so RequestData() stands for a request that sent nothing, as
     * fetchEntireLead uses it.
     */
    class RequestData(
            val leadList : List<Lead> = emptyList(),
            val leadAddressList : List<LeadAddress> = emptyList(),
            val leadContactList : List<LeadContact> = emptyList(),
            val leadStatusRecordList : List<LeadStatusRecord> = emptyList(),
            val leadOwnerRecordList : List<LeadOwnerRecord> = emptyList(),
            val leadAppointmentList : List<LeadAppointment> = emptyList(),
            val leadFileList : List<LeadFile> = emptyList(),
            val leadFormDataList : List<FormData> = emptyList(),
            val leadFormStatusRecordList : List<FormStatusRecord> = emptyList(),
            val deletedIdLeads : List<String> = emptyList(),
            val deletedIdLeadAddresses : List<String> = emptyList(),
            val deletedIdsLeadContacts : List<String> = emptyList(),
            val deletedIdsLeadStatusRecords : List<String> = emptyList(),
            val deletedIdsLeadOwnerRecords : List<String> = emptyList(),
            val deletedIdsLeadAppointments : List<String> = emptyList(),
            val deletedIdsLeadFiles : List<String> = emptyList(),
            val deletedIdsLeadFormData : List<String> = emptyList(),
            val deletedIdsLeadFormStatusRecords : List<String> = emptyList()
    )

    /**
     * Pairs the response with the request that produced it. The mutable fields are filled by
     * updateObjects, deleteObjects and removeExcessLeads and read by notifyChanges,
     * geocodeAsNeeded and checkFormDataSyncUntilSent.
     */
    class Page(
            val data: LeadSyncValidated, val requestData : RequestData
    ) {
        /**
         * These three lists feed LeadsChangedEvent; deletedLeads grows as deleteObjects and
         * removeExcessLeads append to it.
         */
        var updatedLeads: List<Lead> = emptyList()
        var createdLeads: List<Lead> = emptyList()
        var deletedLeads: List<Lead> = emptyList()

        // Form Data
        var updatedFormData: List<FormData> = emptyList()
        var createdFormData: List<FormData> = emptyList()
        var deletedFormData: List<FormData> = emptyList()

        // Status records
        var createdFormStatusRecords : List<FormStatusRecord> = emptyList()

        /**
         * The created addresses returned by the address helper plus all updated addresses, read by
         * geocodeAsNeeded when the sync is not cancelled.
         */
        var addressesToGeocode : List<LeadAddress> = emptyList()
        /**
         * Starts true and is overwritten by updateObjects with the AND of all creation results.
         */
        var creationSuccessful = true
    }

    // Addresses with coordinates but no address text are reverse geocoded;
    // addresses with text but missing or zero coordinates are geocoded.
    private fun geocodeLeads(addresses: List<LeadAddress>) {
        // Only an exact 0.0/0.0 pair counts as missing coordinates; one zero coordinate alone does
        // not. Text is checked with isEmpty, so whitespace counts as text here. An address with
        // neither text nor coordinates, or with both, is queued for nothing.
        for (address in addresses) {
            val unGeocoded = address.longitude == null ||
                    address.latitude == null ||
                    (address.longitude == 0.0 && address.latitude == 0.0) ||
                    (address.longitude == 0.0 && address.latitude == 0.0)

            val addressEmpty = address.street1.isEmpty() &&
                    address.street2.isEmpty() &&
                    address.city.isEmpty() &&
                    address.state.isEmpty() &&
                    address.postalCode.isEmpty()

            if (addressEmpty && !unGeocoded) {
                leadGeocodeQueue.addToBeReverseGeocoded(address)
            }
            if (unGeocoded && !addressEmpty) {
                leadGeocodeQueue.addToBeGeocoded(address)
            }
        }
    }

    object LeadScreenUpdater {
        /**
         * Each uploaded file is pushed here once it has its permanent id. Being a PublishSubject,
         * it reaches only subscribers present at that moment.
         */
        internal val leadUpdateScreenSubject: PublishSubject<LeadFile> = PublishSubject.create()
    }

    /**
     * Holds the parsed lead form definitions, with each map keyed by the JSON key of its entry.
     */
    class LeadSyncFormDefinitions {
        var forms: Map<String, Form> = emptyMap()
        var groups: Map<String, Group> = emptyMap()
        var fields: Map<String, Field> = emptyMap()
        var deletedFormIds: List<String> = emptyList()

        /**
         * Every key read here is required. getString, getJSONArray and getJSONObject throw
         * JSONException when a key is missing or of the wrong type, which aborts parseForms.
         * format keeps the array's JSON text.
         */
        class Form @Throws(JSONException::class) constructor(idParam: String, json: JSONObject) {
            var id: String = idParam
            var type: String = json.getString("type")
            var name: String = json.getString("name")
            var key: String = json.getString("key")
            var format: String = json.getJSONArray("format").toString()
            var settings: Map<String, Pair<JsonType, String>> = parseSettings(json.getJSONObject("settings"))
        }

        class Group @Throws(JSONException::class) constructor(idParam: String, json: JSONObject) {
            var id: String = idParam
            var type: String = json.getString("type")
            var name: String = json.getString("name")
            var key: String = json.getString("key")
            var format: String = json.getJSONArray("format").toString()
            /**
             * Besides the keys a form needs, a group needs formId and groupParentId as strings.
             */
            var formId: String = json.getString("formId")
            var groupParentId: String = json.getString("groupParentId")
            var settings: Map<String, Pair<JsonType, String>> = parseSettings(json.getJSONObject("settings"))
        }

        class Field @Throws(JSONException::class) constructor(idParam: String, json: JSONObject) {
            var id: String = idParam
            var type: String
            var name: String
            var key: String
            var formId: String
            var groupId: String
            var settings: Map<String, Pair<JsonType, String>>

            /**
             * Field parsing reports the failure before rethrowing it: on API 27 and above the
             * exception is wrapped with a message, and below that the original is thrown.
             */
            init {
                try {
                    type = json.getString("type")
                    name = json.getString("name")
                    key = json.getString("key")
                    formId = json.getString("formId")
                    groupId = json.getString("groupId")
                    settings = parseSettings(json.getJSONObject("settings"))
                } catch (e: JSONException) {
                    Log.exception(e)
                    // JSONException(String, Throwable) is only available from API 27
                    if (Build.VERSION.SDK_INT >= 27) {
                        throw JSONException("Could not parse JSON to Field", e)
                    }
                    throw e
                }
            }
        }

        class Setting(var key: String, var value: String)

        companion object {
            /**
             * Each setting value keeps the JsonType that JsonType.valueOf returns for the raw
             * value, alongside its toString text. Example: "max": 5 becomes key max paired with
             * the type for 5 and the text "5".
             */
            @Throws(JSONException::class)
            private fun parseSettings(settingsJson: JSONObject): Map<String, Pair<JsonType, String>> {
                val settingNames = settingsJson.keys()
                val settings = HashMap<String, Pair<JsonType, String>>(settingsJson.length())
                while (settingNames.hasNext()) {
                    val settingName = settingNames.next()
                    val valueObj = settingsJson.get(settingName)
                    val jsonType = JsonType.valueOf(valueObj)
                    settings[settingName] = Pair.create(jsonType, valueObj.toString())
                }
                return settings
            }
        }
    }

    /**
     * DAO helpers for form definitions. Lookups by many ids run one query per chunk from
     * toQueryPages and fold the results into a single list. Single lookups use unique(), which
     * greenDAO resolves to null when nothing matches.
     */
    internal object FormDatabaseUtils {

        fun getForms(formIds: Collection<String>, daoSession: DaoSession): List<Form> =
            SqlUtils.toQueryPages(formIds).fold(mutableListOf()) { accum, element ->
                accum.apply {
                    daoSession.formDao.queryBuilder()
                            .where(FormDao.Properties.FormId.`in`(element))
                            .list()
                            .let { addAll(it) }
                }
            }

        /**
         * Null when no form has this id; createOrUpdateFormGroups and createOrUpdateFormFields
         * skip on that null.
         */
        fun getForm(formId: String, daoSession: DaoSession): Form? =
            daoSession.formDao.queryBuilder()
                    .where(FormDao.Properties.FormId.eq(formId))
                    .unique()

        /**
         * greenDAO's insert also sets the entity's key, which is why addFormSettings runs after
         * it.
         */
        fun insertForm(form: Form, daoSession: DaoSession): Long =
            daoSession.formDao.insert(form)

        /**
         * Forms are deep-deleted through RelatedEntity, while groups and fields below are removed
         * with a plain DAO deleteInTx.
         */
        fun deleteForms(forms: Collection<Form>) {
            RelatedEntity.deleteAllDeepSync(false, forms)
        }

        fun getGroups(groupIds: Collection<String>, daoSession: DaoSession): List<FormGroup> =
            SqlUtils.toQueryPages(groupIds).fold(mutableListOf()) { accum, element ->
                accum.apply {
                    daoSession.formGroupDao.queryBuilder()
                            .where(FormGroupDao.Properties.FormGroupId.`in`(element))
                            .list()
                            .let { addAll(it) }
                }
            }

        fun getGroup(groupId: String, daoSession: DaoSession): FormGroup? =
            daoSession.formGroupDao.queryBuilder()
                    .where(FormGroupDao.Properties.FormGroupId.eq(groupId))
                    .unique()

        fun insertGroup(group: FormGroup, daoSession: DaoSession): Long =
            daoSession.formGroupDao.insert(group)

        fun deleteGroups(groups: Collection<FormGroup>, daoSession: DaoSession) {
            daoSession.formGroupDao.deleteInTx(groups)
        }

        fun getFields(fieldIds: Collection<String>, daoSession: DaoSession): List<FormField> =
            SqlUtils.toQueryPages(fieldIds).fold(mutableListOf()) { accum, element ->
                accum.apply {
                    daoSession.formFieldDao.queryBuilder()
                            .where(FormFieldDao.Properties.FormFieldId.`in`(element))
                            .list()
                            .let { addAll(it) }
                }
            }

        fun getField(fieldId: String, daoSession: DaoSession): FormField =
            daoSession.formFieldDao.queryBuilder()
                    .where(FormFieldDao.Properties.FormFieldId.eq(fieldId))
                    .unique()

        fun insertField(field: FormField, daoSession: DaoSession): Long =
            daoSession.formFieldDao.insert(field)

        fun deleteFields(fields: Collection<FormField>, daoSession: DaoSession) {
            daoSession.formFieldDao.deleteInTx(fields)
        }

        fun insertFormSettings(formSettings: Iterable<FormSetting>, daoSession: DaoSession) =
            daoSession.formSettingDao.insertInTx(formSettings)

        fun insertGroupSettings(groupSettings: Iterable<FormGroupSetting>, daoSession: DaoSession) =
            daoSession.formGroupSettingDao.insertInTx(groupSettings)

        fun insertFieldSettings(fieldSettings: Iterable<FormFieldSetting>, daoSession: DaoSession) =
            daoSession.formFieldSettingDao.insertInTx(fieldSettings)

    }
}
