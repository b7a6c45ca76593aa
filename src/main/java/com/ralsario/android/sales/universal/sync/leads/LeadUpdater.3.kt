package com.ralsario.android.sales.universal.sync.leads

import android.content.SharedPreferences
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.NotificationEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.extensions.prefetchRelatedEntities
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator
import com.ralsario.android.sales.universal.sync.area.RelatedEntityWrapper
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.util.Log
import com.ralsario.android.util.log.LogWrapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Applies synced lead data to the local database: updates, creates and deletes leads and their
 * related records, checks lead status and owner consistency, and posts change notifications.
 */
class LeadUpdater(
    private val daoSession: DaoSession,
    private val eventBusWrapper: EventBusWrapper,
    private val sharedPreferences: SharedPreferences,
    private val relatedEntityWrapper: RelatedEntityWrapper,
    private val logWrapper: LogWrapper
) : DataLayerUpdater() {
    private val leadCreateState: SyncEntityUpdaterCreator.CreateState = SyncEntityUpdaterCreator.CreateState(daoSession)
    private val formCreateState: SyncEntityUpdaterCreator.CreateState = SyncEntityUpdaterCreator.CreateState(daoSession)

    private fun updateObjects(page: Page, impl: LeadSyncEntityUpdaterCreatorImpl) {
        // Lead statuses are applied before any lead or lead-child data in the page.
        updateLeadStatuses(page.data.leadStatuses)

        // The updated addresses are kept so they can be geocoded along with the created ones.
        val (addressesToUpdateResponse, addressesToUpdate) = impl.addressHelper.updateEntities(page.data.leadAddresses)
        val (contactsToUpdateResponse) = impl.contactHelper.updateEntities(page.data.leadContacts)
        val (statusRecordsToUpdateResponse) = impl.statusRecordHelper.updateEntities(page.data.leadStatusRecords)
        val (ownerRecordsToUpdateResponse) = impl.ownerRecordsHelper.updateEntities(page.data.leadOwnerRecords)
        val (appointmentsToUpdateResponse) = impl.appointmentHelper.updateEntities(page.data.leadAppointments)
        val (filesToUpdateResponse) = impl.fileHelper.updateEntities(page.data.leadFiles)
        val (formDataToUpdateResponse, formDataToUpdate) = impl.formDataHelper.updateEntities(page.data.leadFormData)
        val (formStatusRecordsToUpdateResponse) = impl.formStatusRecordHelper.updateEntities(page.data.leadFormStatusRecords)
        val (leadsToUpdateResponse, leadsToUpdate) = impl.leadHelper.updateEntities(page.data.leads)
        page.updatedLeads = leadsToUpdate
        // Updated leads are registered before any child entity is created, so children referring
        // to them can resolve their lead keys.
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
        // Created and updated form data are both registered before form status records are
        // created, since those records are resolved through formCreateState.
        formCreateState.addToForeignKeyMap(createdFormData, formDataToUpdate)
        // Form status records use formCreateState, not leadCreateState.
        val (formStatusRecordsCreated, createdFormStatusRecords) = impl.formStatusRecordHelper.createEntities(formStatusRecordsToUpdateResponse, formCreateState)
        page.updatedFormData = formDataToUpdate
        page.createdFormStatusRecords = createdFormStatusRecords
        val (leadsCreated, createdLeads) = impl.leadHelper.createEntities(leadsToUpdateResponse, leadCreateState)
        if (appointments.isNotEmpty()) {
            val syncAppointmentsToCalendar = sharedPreferences.getBoolean("pref_appointmentsSyncToCalendar", false)
            // Reminders count as enabled for any stored value other than "-1"; a missing
            // preference reads as "-1" and counts as disabled.
            val ownLeadAppointmentReminders = sharedPreferences.getString("pref_ownLeadAppointmentReminders", "-1") != "-1"
            appointments.forEach {
                // With calendar sync on, only appointments that have no calendar event ID yet get
                // one.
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
        // True only when every helper reports success; a single failed entity type marks the whole
        // page as failed.
        page.creationSuccessful =
            (leadsCreated && addressesCreated && contactsCreated && statusRecordsCreated && ownerRecordsCreated &&
                appointmentsCreated && fileCreated && formDataCreated && formStatusRecordsCreated)
    }

    private fun deleteObjects(page: Page, impl: LeadSyncEntityUpdaterCreatorImpl) {
        page.deletedFormData = impl.formDataHelper.deleteEntities(page.data.deletedIdsLeadFormData)
        impl.formStatusRecordHelper.deleteEntities(page.data.deletedIdsLeadFormStatusRecords)
        page.deletedLeads = impl.leadHelper.deleteEntities(page.data.deletedIdsLeads)

        val deletedLeadsWithDeletedReferences = ArrayList<Lead>()

        // Every deleted address takes its lead with it, with no check for other addresses.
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
                // Set only when a lead was deleted; deleting one of several contacts is not
                // reported as an error.
                var failedAssociatedLeadDeletion = false
                deletedContacts.forEach {
                    // Contacts with no lead, or whose lead has no contact list, are skipped.
                    val lead = it.lead ?: return@forEach
                    val contacts = lead.contacts ?: return@forEach
                    // Deleting a lead's only contact deletes the lead; otherwise only the lead's
                    // in-memory list is trimmed.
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
                // Unlike contacts, this error is reported whenever any status record was deleted,
                // even if no lead was removed.
                logError(IllegalStateException("Server deleted lead status record(s) without deleting associated lead! (See logs for details)"))
            }
        }

        impl.ownerRecordsHelper.deleteEntities(page.data.deletedIdsLeadOwnerRecords).let { deletedOwnerRecords ->
            if (deletedOwnerRecords.isNotEmpty()) {
                deletedOwnerRecords.forEach {
                    val lead = it.lead ?: return@forEach
                    val ownerRecords = lead.ownerRecords ?: return@forEach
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
                // Reported whenever any owner record was deleted, as for status records.
                logError(IllegalStateException("Server deleted lead owner record(s) without deleting associated lead! (See logs for details)"))
            }
        }

        if (deletedLeadsWithDeletedReferences.isNotEmpty()) {
            // Leads removed because a child was deleted are added so listeners receive them as
            // deleted leads.
            page.deletedLeads += deletedLeadsWithDeletedReferences
        }

        impl.appointmentHelper.deleteEntities(page.data.deletedIdsLeadAppointments)
        impl.fileHelper.deleteEntities(page.data.deletedIdsLeadFiles)
        impl.formDataHelper.deleteEntities(page.data.deletedIdsLeadFormData)
        impl.formStatusRecordHelper.deleteEntities(page.data.deletedIdsLeadFormStatusRecords)
        // Lead statuses are deleted last, after all lead data in the page.
        deleteLeadStatuses(page.data.deletedIdsLeadStatuses)
    }

    private fun removeExcessLeads(page: Page) {
        // no more than 100000 leads are kept
        daoSession.leadDao.count().let { count ->
            if (count > 100000L) {
                // Newest first by VisibleModified, then VisibleCreated; offset 100000 with limit
                // -1 (no limit) returns every lead past the newest 100000. For example, 100250
                // stored leads give the 250 oldest, which are deleted here.
                daoSession.leadDao
                    .queryBuilder()
                    .orderDesc(LeadDao.Properties.VisibleModified)
                    .orderDesc(LeadDao.Properties.VisibleCreated)
                    .limit(-1)
                    .offset(100000)
                    .list()
                    .also { leads ->
                        if (leads.isNotEmpty()) {
                            // The first of the list is the newest lead being removed, so the
                            // logged dates mark the cut-off.
                            leads[0].also {
                                val ex = Throwable("User reached max 100000 leads, removing oldest modified ${it.visibleModified}, created ${it.visibleCreated}")
                                Log.exception(ex)
                            }
                            relatedEntityWrapper.deleteAllDeepSync(false, leads)
                            page.deletedLeads += leads
                        }
                    }
            }

            // count was read before any removal, so this branch only runs when exactly at the cap
            // and this page created leads. It logs the oldest lead but deletes nothing.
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

    private fun notifyChanges(page: Page) {
        // Runs after this call returns and reads the page's lists then, so the page must not be
        // changed afterwards.
        GlobalScope.launch {
            // The status and owner IDs are corrected before any event is posted, so listeners see
            // the fixed values.
            validateStatusAndOwnerIds(page)
            if (page.createdLeads.isNotEmpty() || page.updatedLeads.isNotEmpty() || page.deletedLeads.isNotEmpty()) {

                // Related entities of created and updated leads are loaded before the event that
                // hands those leads to listeners.
                prefetchRelatedEntities(page.createdLeads + page.updatedLeads)

                eventBusWrapper.post(
                    SyncEvents.LeadsChangedEvent(
                        page.createdLeads.toSet(),
                        page.updatedLeads.toSet(),
                        page.deletedLeads.toSet()
                    )
                )

                // The shared-leads flag is refreshed only when it may have changed. Added or
                // updated leads may create shared leads when none were known, and deleted leads
                // may remove them when some were known.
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

            // Posted on every run, even when the page changed nothing.
            eventBusWrapper.post(NotificationEvents.LeadSyncFinished())
        }
    }

    /**
     * Makes sure each lead's current status and owner IDs match its newest status and owner records,
     * fixing them where they don't.
     */
    private fun validateStatusAndOwnerIds(page: Page) {
        val allLeads = page.createdLeads + page.updatedLeads
        // Pages with no created or updated leads skip both record lookups.
        if (allLeads.isEmpty()) {
            return
        }
        val modifiedLeads = ArrayList<Lead>()

        val leadIds = ArrayList<Long>()
        // Leads with a null id are left out of the record lookups.
        allLeads.forEach { lead -> lead.id?.let { leadIds.add(it) } }
        val statusRecords = statusRecordsFor(leadIds)
        val ownerRecords = ownerRecordsFor(leadIds)

        allLeads.forEach { lead ->
            statusRecords[lead.id]?.let { statusRecord ->
                if (statusRecord.leadStatusId != lead.statusId) {
                    val ex = IllegalStateException(
                        "Server synced invalid lead ${lead.serverIdOrClientUniqueId} current status ID ${lead.statusId}! Newest lead status record ${statusRecord.serverIdOrClientUniqueId} status ID is ${statusRecord.leadStatusId}. Fixing..."
                    )
                    logError(ex)
                    lead.statusId = statusRecord.leadStatusId
                    // A lead with both a wrong status and a wrong owner is added here twice.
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

        if (modifiedLeads.isNotEmpty()) {
            // All corrected leads are written back in one transaction.
            daoSession.leadDao.updateInTx(modifiedLeads)
        }
    }
}
