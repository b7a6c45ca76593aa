package com.ralsario.android.sales.universal.sync.leads

import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.model.LeadFileDao
import com.ralsario.android.sales.universal.model.LeadOwnerRecord
import com.ralsario.android.sales.universal.model.LeadOwnerRecordDao
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import com.ralsario.android.sales.universal.model.LeadStatusRecordDao
import com.ralsario.android.sales.universal.model.enums.FormStatus
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.util.SqlUtils
import com.ralsario.android.util.log.LogWrapper
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.subjects.PublishSubject
import org.greenrobot.greendao.query.Query

open class LeadUpdater(
    private val daoSession: DaoSession,
    private val logWrapper: LogWrapper,
) : DataLayerUpdater() {

    object LeadScreenUpdater {
        internal val leadUpdateScreenSubject = PublishSubject.create<LeadFile>()
    }

    companion object {
        private var uploadFilesQuery: Query<LeadFile>? = null
    }

    /**
     * Returns the current status record per lead id. Leads with no status records have no entry in
     * the map, so callers must handle a missing key.
     */
    private fun statusRecordsFor(leadIds: List<Long>): Map<Long, LeadStatusRecord> =
        HashMap<Long, LeadStatusRecord>(leadIds.size).also { map ->
            var lastLeadId: Long? = null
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
                        // Keeps only the first row seen for each lead. With the descending sort,
                        // that row has the latest VisibleCreated, and the highest
                        // LeadStatusRecordId breaks ties. Changing the sort order changes which
                        // record counts as current.
                        if (lastLeadId != it.leadStatusRecordLeadId) {
                            map[it.leadStatusRecordLeadId] = it
                            lastLeadId = it.leadStatusRecordLeadId
                        }
                    }
            }
        }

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
                        // Same first-row-per-lead rule as for status records: the newest
                        // VisibleCreated wins, then the highest LeadOwnerRecordId.
                        if (lastLeadId != it.leadOwnerRecordLeadId) {
                            map[it.leadOwnerRecordLeadId] = it
                            lastLeadId = it.leadOwnerRecordLeadId
                        }
                    }
            }
        }

    private fun checkFormDataSyncUntilSent(page: Page) = with(page) {
        val syncUntilSent = formSubmissionState.syncUntilSent.ids
        if (syncUntilSent.isEmpty()) return@with

        val newlySent = HashSet<String>()
        for (record in createdFormStatusRecords) {
            // Only SENT records for forms still waiting on syncUntilSent count. Other statuses
            // leave the id waiting.
            if (record.status == FormStatus.SENT && syncUntilSent.contains(record.formData.formDataId)) {
                newlySent.add(record.formData.formDataId)
            }
        }

        formSubmissionState.syncUntilSent.removeIds(newlySent)

        // While a form sent in this page is still visible, the page is marked not completed. The
        // short sleep spaces out the repeat work, and it is skipped once the page is cancelled.
        if (formSubmissionState.isSentFormVisible()) {
            data.completed = false
            if (!isCancelled) {
                Thread.sleep(250)
            }
        }
    }

    private fun uploadFiles() {
        // lead files without a server id have not been uploaded yet
        if (uploadFilesQuery == null) {
            uploadFilesQuery = daoSession.leadFileDao.queryBuilder()
                .where(LeadFileDao.Properties.LeadFileId.isNull)
                .build()
        }

        // greenDAO Query objects are bound to the thread that built them. forCurrentThread lets
        // this shared, cached query run on whatever thread calls uploadFiles.
        val pending: List<LeadFile> = uploadFilesQuery?.forCurrentThread()?.list() ?: return

        if (pending.isEmpty()) return

        pending
            .iterateUntilCancel()
            .flatMapMaybe { leadFile ->
                ralsaRioService.postLeadFile(leadFile)
                    .toMaybe()
                    .onErrorResumeNext {
                        logWrapper.e("Failed to upload lead file ${leadFile.title} (${leadFile.clientUniqueId}): ${it.message}")
                        logError(it)
                        Maybe.empty()
                    }.map {
                        leadFile.leadFileId = it.permanentId
                        LeadScreenUpdater.leadUpdateScreenSubject.onNext(leadFile)
                        leadFile
                    }
            }
            .toList()
            .subscribe(
                {
                    // Only successfully uploaded files reach this list, and they are saved
                    // together in one transaction.
                    daoSession.leadFileDao.updateInTx(it)
                },
                {
                    logWrapper.e("Error in lead file upload ${it.message}")
                    logError(it)
                }
            )
    }

    private fun buildRequest(): RequestData {
        // Runs before the lead queries, so records that were missing event ids get them before
        // being collected.
        LeadSyncService.setMissingEventIds()
        // Every query uses the same last-sync date, so all record types share one cutoff.
        return LeadSyncService.getLastLeadSyncDevice().let { lastLeadSyncToDeviceDate ->
            val leads = getLeadsToSync(lastLeadSyncToDeviceDate).toMutableSet()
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

            // Deleted ids are copied to lists here, after verification, so the request holds a
            // fixed copy taken at this point.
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
}
