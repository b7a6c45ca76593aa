package com.ralsario.android.sales.universal.sync.leads

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormDao
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormDataDao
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
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import com.ralsario.android.sales.universal.model.LeadStatusRecordDao
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import java.util.Date
import org.greenrobot.greendao.query.joinFix

/**
 * Gathers the lead-related rows that changed since the last sync, makes each request
 * self-consistent, geocodes addresses as needed, and clears the cached deleted ids once a page has
 * been sent.
 */
open class LeadUpdater(
    private val application: Application,
    private val daoSession: DaoSession
) : DataLayerUpdater() {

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
        // A set, so a new lead missing more than one required part is still listed once for
        // removal.
        val toRemoveLeads: MutableSet<Lead> = LinkedHashSet()

        // Make sure main lead is being sync when sub objects are
        for (leadAddress in leadAddresses) {
            // A child row sent without its lead is logged and the lead is added. The parent checks
            // run before the final loop so that leads added here also get the completeness check.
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
            // This cast throws if the form data belongs to something other than a lead. The form
            // data queries only return lead forms, so the object is expected to be a lead or null.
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
            // Same cast as above, reached through the status record's form data.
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

        // Only leads with no server id are checked here. Leads that already exist on the server
        // may be sent with only some of their parts.
        for (lead in leads) {
            // Leads without an id are new, and their request data must be complete
            if (lead.leadId == null) {
                val address = lead.address
                val contact = lead.primaryContact
                // The last record in the list is taken as the one that must go with a new lead.
                val statusRecord = lead.statusRecords.lastOrNull()
                val ownerRecord = lead.ownerRecords.lastOrNull()
                if (address == null) {
                    // delete it
                    toRemoveLeads.add(lead)
                    // A lead missing several parts reaches this deletion once for each missing
                    // part.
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
        // Sends rows modified strictly after the last sync, plus rows with no server id (never
        // sent yet). A row whose modified date equals the sync date is not resent.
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
     * Unlike the other queries, both conditions must hold here. Files that have not been uploaded
     * yet (no server id) are never picked up, even if they were modified.
     */
    private fun getLeadFilesToSync(lastLeadSyncToDeviceDate: Date): List<LeadFile> {
        return daoSession.leadFileDao.queryBuilder()
            .where(
                LeadFileDao.Properties.DateModified.gt(lastLeadSyncToDeviceDate),
                LeadFileDao.Properties.LeadFileId.isNotNull // only get uploaded files that have been modified
            )
            .list()
    }

    private fun getLeadFormDataToSync(lastLeadSyncToDeviceDate: Date): List<FormData> {
        // The type filter after the join applies to the joined Form, so form data of other form
        // types is left out even if it changed.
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

    private fun getLeadFormStatusRecordsToSync(lastLeadSyncToDeviceDate: Date): List<FormStatusRecord> {
        val builder = daoSession.formStatusRecordDao.queryBuilder()
        // The first join reaches the status record's FormData. The second is chained from that
        // join to Form, so the lead-form filter is checked two levels away from the status record.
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
     * Starts the geocoding for each address and returns without waiting. Results are not checked
     * here, because both listeners ignore the outcome.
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
    }

    // ------ Delete forms ------

    private fun deleteForms(formIds: List<String>?) {
        if (formIds.isNullOrEmpty()) return

        val forms = FormDatabaseUtils.getForms(formIds, daoSession)
        FormDatabaseUtils.deleteForms(forms)
    }
}
