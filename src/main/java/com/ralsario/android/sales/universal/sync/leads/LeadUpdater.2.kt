package com.ralsario.android.sales.universal.sync.leads

import android.content.SharedPreferences
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormSubmissionState
import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator
import com.ralsario.android.sales.universal.sync.area.RelatedEntityWrapper
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.services.datalayer.LeadSyncValidated
import com.ralsario.android.services.datalayer.RalsaRioService
import com.ralsario.android.util.log.LogWrapper
import org.greenrobot.greendao.query.Query
import java.util.Date
import javax.inject.Inject

open class LeadUpdater(
        private val application: Application,
        private val daoSession: DaoSession,
        private val globalCache: GlobalCache,
        private val eventBusWrapper: EventBusWrapper,
        private val logWrapper: LogWrapper,
        private val relatedEntityWrapper: RelatedEntityWrapper,
        private val sharedPreferences: SharedPreferences,
        lumberjackWrapper: LumberjackWrapper) : DataLayerUpdater(lumberjackWrapper) {

    @Inject
    lateinit var formSubmissionState: LeadFormSubmissionState
    @Inject
    lateinit var leadGeocodeQueue: LeadGeocodeQueue
    @Inject
    lateinit var ralsaRioService: RalsaRioService

    private val leadCreateState = SyncEntityUpdaterCreator.CreateState()
    private val formCreateState = SyncEntityUpdaterCreator.CreateState()

    init {
        // The lateinit fields are set here, so they are usable once construction finishes.
        // Property initializers declared above have already run.
        ObjectGraph.getInjector().inject(this)
    }

    override fun updateNextPage(): Boolean {
        eventBusWrapper.post(SyncEvents.LeadSyncStartEvent())

        // Sync time on device when the app is syncing up.
        val newLastLeadSyncDevice = Date()

        val requestData = buildRequest()

        // Only lead addresses in this upload are queued, and that happens before the request is
        // sent.
        geocodeLeads(requestData.leadList.map { it.address })

        logWrapper.d("Lead sync request with sync marker: " + LeadSyncService.syncMarker)
        // blockingGet blocks this thread. An error is thrown out of here, so updateWithPage never
        // runs and no sync state changes.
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

        eventBusWrapper.post(SyncEvents.LeadSyncResponseEvent())

        // The end time is computed from the request data, not from the server response.
        return updateWithPage(Page(leadSync, requestData), findLastLeadSyncDevice(requestData, newLastLeadSyncDevice))
    }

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

        // Caps the stored time at the moment captured before the request. If uploaded rows were
        // last modified at 10:05 and the sync started at 10:03, 10:03 is kept. It is null when
        // nothing was uploaded.
        return lastModified?.let { minOf(it, newLastLeadSyncDevice) }
    }


    fun updateWithPage(page: Page, lastLeadSyncDevice: Date?): Boolean {
        // Runs before any entity is written from this page.
        clearDeletedIdsCache(page)

        // A null date leaves the previously stored value unchanged, so an empty upload never moves
        // it.
        lastLeadSyncDevice?.let { LeadSyncService.lastLeadSyncDevice = it }

        // The lead file list has no permanent-id mapping here.
        updatePermanentIds(page)
        updateSettings(page)

        val impl = LeadSyncEntityUpdaterCreatorImpl(
                daoSession,
                page.data.dataPointKey,
                { throwable -> logError(throwable) },
                { leadId, errorMsg -> fetchEntireLead(leadId, errorMsg) })

        checkDeleteAllSharedLeads(page, impl)
        updateObjects(page, impl)
        deleteObjects(page, impl)
        removeExcessLeads(page)
        notifyChanges(page)
        // The second argument is true only when the server validated the upload and local creation
        // succeeded.
        LeadSyncService.setSyncMarker(page.data.syncMarker,
                page.data.validationSuccessful && page.creationSuccessful)

        // Cancellation skips geocoding and file upload. Form-data checking and the return value
        // still run.
        if (!isCancelled) {
            geocodeAsNeeded(page.addressesToGeocode)
        }

        if (!isCancelled) {
            uploadFiles()
        }

        checkFormDataSyncUntilSent(page)

        // True tells the caller there are no more pages to sync.
        return page.data.completed
    }

    fun fetchEntireLead(leadId: String, errorMsg: String): Boolean {
        // Warn if there are 0 or a 'suspiciously low' number of leads in the database (in other words,
        // something is likely to have gone wrong with prior syncing or local changes)
        val leadCount = daoSession.leadDao.count()
        // Logged whether or not the fetch below succeeds.
        if (leadCount < 100_000) {
            val newEx = Exception(errorMsg + ". (Lead count $leadCount < 100000)")
            logError(newEx)
        }

        var success = true
        // Perform the fetch and insert
        val leadSync: LeadSyncValidated
        try {
            leadSync = ralsaRioService.getLead(leadId).blockingGet()
        } catch (ex: Exception) {
            logError(ex)
            // A failed GET writes nothing locally.
            return false
        }

        // Empty because nothing was uploaded, so no permanent-id mapping applies.
        val requestData = RequestData()
        val page = Page(leadSync, requestData)
        updateObjects(page, LeadSyncEntityUpdaterCreatorImpl(
                daoSession,
                page.data.dataPointKey,
                { logError(it) },
                { _, _ ->
                    logError(IllegalStateException("GET lead failed to return all required lead objects for $leadId"))
                    // Captured by the lambda and read after updateObjects returns.
                    success = false
                    false
                }))
        notifyChanges(page)
        return success
    }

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

    private fun updateSettings(page: Page) {
        val definitions = parseLeadSyncSettings(page.data.leadFormDefinitions)

        deleteForms(definitions.deletedFormIds)
        createOrUpdateForms(definitions.forms)
        createOrUpdateFormGroups(definitions.groups)
        createOrUpdateFormFields(definitions.fields)

        // Only deleted or changed forms post the event. Group-only or field-only changes do not.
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

    companion object {
        /**
         * Shared by every LeadUpdater instance.
         */
        var uploadFilesQuery: Query<LeadFile>? = null
    }

}
