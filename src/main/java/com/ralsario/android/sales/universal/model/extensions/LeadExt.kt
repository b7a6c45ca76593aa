package com.ralsario.android.sales.universal.model.extensions

import android.content.ContentResolver
import android.location.Location
import android.net.Uri
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAddressDao
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.model.LeadAppointmentDao
import com.ralsario.android.sales.universal.model.LeadContact
import com.ralsario.android.sales.universal.model.LeadContactDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.LeadOwnerRecord
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import com.ralsario.android.sales.universal.model.interfaces.User
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater
import com.ralsario.android.util.Log
import com.ralsario.android.util.SqlUtils
import com.ralsario.android.util.ThreadUtils
import com.ralsario.android.util.UUIDUtils
import com.ralsario.android.util.extensions.toIso8601DateTimeString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import net.sqlcipher.database.SQLiteConstraintException
import java.util.Date
import java.util.TreeSet

private const val TAG = "LeadExt"

fun Lead.insertDeepAsync(
    contact: LeadContact,
    statusRecord: LeadStatusRecord,
    ownerRecord: LeadOwnerRecord,
    onComplete: (() -> Unit)?
) {
    GlobalScope.launch(Dispatchers.IO) {
        val lead = this@insertDeepAsync
        val address = lead.address
        // Every entity in the graph gets a fresh client UUID before the transaction, overwriting
        // any previous value.
        lead.clientUniqueId = UUIDUtils.randomUUIDString()
        address.clientUniqueId = UUIDUtils.randomUUIDString()
        contact.clientUniqueId = UUIDUtils.randomUUIDString()
        statusRecord.clientUniqueId = UUIDUtils.randomUUIDString()
        ownerRecord.clientUniqueId = UUIDUtils.randomUUIDString()

        lead.daoSession.runInTx {
            val date = Date()

            // Insert the entities in the deep structure.  The Lead is inserted last.
            address.dateModified = date
            // Clearing the ID makes the insert create a new row with a generated ID.
            address.id = null // force creation of a new entity
            lead.daoSession.insert(address)
            lead.address = address
            // Lead and address share one primary key. The address is inserted first so its
            // generated ID exists, and the lead then takes that same ID. The logging below treats
            // any lead whose id differs from leadLeadAddressId as an error.
            lead.id = address.id           // Force the IDs to sync up
            contact.lead = lead
            statusRecord.lead = lead
            ownerRecord.lead = lead
            contact.dateModified = date
            lead.daoSession.insert(contact)
            statusRecord.dateModified = date
            lead.daoSession.insert(statusRecord)
            ownerRecord.dateModified = date
            lead.daoSession.insert(ownerRecord)
            lead.dateModified = date

            try {
                lead.daoSession.insert(lead)
            } catch (e: SQLiteConstraintException) {
                // This dumps table state and then rethrows. The exception leaves runInTx and the
                // coroutine, so onComplete is never called.
                logException(lead, e)
            }
        }

        // Perform the onComplete call on the main thread
        if (onComplete != null) {
            // This runs on the main thread, only after the transaction finished without an
            // exception.
            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }
}

fun Lead.formattedBusinessAndName(): String {
    val business = businessName
    val name = title
    // Both parts are joined by the bullet_divider string with spaces around it. Blank parts are
    // skipped, and the result is empty when both are blank.
    return if (!business.isNullOrBlank() && !name.isNullOrBlank()) {
        "$business ${Application.instance.getString(R.string.bullet_divider)} $name"
    } else if (!name.isNullOrBlank()) {
        name
    } else if (!business.isNullOrBlank()) {
        business
    } else {
        ""
    }
}

/**
 * @return False if the lead isn't editable or the status is a data grid status, otherwise true
 */
fun Lead.modifyStatusKt(status: LeadStatus): Boolean {
    // Check for valid access
    if (!isEditable)
        return false

    // Check for duplicate status
    if (status.statusId == this.statusId) {
        Log.exception(IllegalStateException("Cannot change lead ${this.serverIdOrClientUniqueId} status $statusId to the same status"))
        // A same-status request logs and reports success without changing anything. The owner path
        // returns false in the same case.
        return true
    }
    // Data grid statuses are rejected only after the same-status check.
    if (status.isTypeDataGrid) {
        Log.exception(IllegalStateException("Cannot change lead ${this.serverIdOrClientUniqueId} status to data grid status $statusId"))
        return false
    }

    // Update the lead
    this.status = status

    // Create a new status record in the background
    GlobalScope.launch(Dispatchers.IO) {
        // Check for status record duplication issue
        if(currentStatusRecord == null)
            // Both checks only log; a new status record is still created.
            Log.exception(IllegalStateException("Lead ${this@modifyStatusKt.serverIdOrClientUniqueId} doesn't have a status record!"))
        if(currentStatusRecord?.leadStatusId == status.statusId)
            Log.exception(IllegalStateException("Should not create duplicate ${currentStatusRecord?.serverIdOrClientUniqueId} lead status record ${status.statusId} for ${this@modifyStatusKt.serverIdOrClientUniqueId}! This indicates lead.statusId ($statusId) is incorrect."))

        var date = Date()
        // Times are compared in whole seconds. Example: the current record was created at 1000.7 s
        // and now is 1000.3 s. Both truncate to 1000, so the new record is dated 1001.000 s. With
        // no current record the value is 0 and the real time is kept.
        val currentTime = (currentStatusRecord?.visibleCreated?.time ?: 0) / 1000
        if (date.time / 1000 <= currentTime) {
            date = Date(1000 * (currentTime + 1))  // Force time into uniqueness
            Log.exception(RuntimeException("Lead ${this@modifyStatusKt.serverIdOrClientUniqueId} status record ${status.statusId} visible created adjusted for uniqueness ${date.toIso8601DateTimeString()}"))
        }
        LeadStatusRecord(this@modifyStatusKt, status, date, true) // DAO inserts automatically

        // Update calendar events if the primary contact has no name
        val contact = this@modifyStatusKt.primaryContact
        if (contact.firstName.isNullOrBlank() && contact.lastName.isNullOrBlank()) {
            updateCalendarEventsIfNecessary()
        }

        // Mark the lead and sync it
        markNeedsUpdate(true)
        updateDeepSync()
    }
    return true
}

/**
 * @return True if the owner was changed
 */
fun Lead.modifyOwnerKt(user: User): Boolean {
    // Check for valid access
    if (!isEditable)
        return false

    // Check for duplicate owner
    if (user.userId == this.ownerId) {
        Log.exception(IllegalStateException("Cannot change lead ${this.serverIdOrClientUniqueId} owner $ownerId to the same user"))
        return false
    }

    // Update the lead
    this.owner = user

    // Create a new owner record
    if(this@modifyOwnerKt.currentOwnerRecord.userId == user.userId)
        // This only logs; the new owner record is still created.
        Log.exception(IllegalStateException("Should not create duplicate ${this@modifyOwnerKt.currentOwnerRecord.serverIdOrClientUniqueId} lead owner record ${user.userId} for ${this@modifyOwnerKt.serverIdOrClientUniqueId}! This indicates lead.ownerId ($ownerId) is incorrect."))
    var date = Date()
    // The same whole-second rule applies, so each owner record is dated at least one second after
    // the previous one. Here a current owner record must exist, since there is no null fallback.
    val currentTime = this@modifyOwnerKt.currentOwnerRecord.visibleCreated.time / 1000
    if(date.time/1000 <= currentTime) {
        date = Date(1000 * (currentTime + 1))  // Force time into uniqueness
        Log.exception(RuntimeException("Lead ${serverIdOrClientUniqueId} owner record ${user.userId} visible created adjusted for uniqueness ${date.toIso8601DateTimeString()}"))
    }
    LeadOwnerRecord(this, user, date, true) // DAO inserts automatically

    // Remove calendar events and appointment reminders (if any).
    for (appointment in appointments) {
        // Every appointment loses its calendar event ID and its reminder when the owner changes.
        appointment.modifyCalEventId(null)
        appointment.removeAppointmentReminder()
    }

    // Mark the lead and sync it
    markNeedsUpdate(true)
    updateDeepSync()
    return true
}

private fun logException(lead: Lead, e: SQLiteConstraintException) {
            val address = lead.address
            log(address, "address")
            log(lead, "lead")

            val dao = lead.daoSession

            Log.d(TAG, "number of addresses = ${dao.leadAddressDao.count()}")
            Log.d(TAG, "number of leads = ${dao.leadDao.count()}")

            // Get all current addresses
            val addresses = dao.leadAddressDao.loadAll().associateBy { it.id }

            // Get all current leads
            val leads = dao.leadDao.loadAll().associateBy { it.id }

            // See if there's an existing lead with the same ID
            val existingLead = leads[lead.id]
            if(existingLead != null) {
                log(existingLead, "existing lead with identical id")
                if(existingLead.address != null) {
                    log(existingLead.address, "existing lead's address")
                }
                else {
                    Log.d(TAG, "existing lead doesn't have an address??")
                }
            }

            // There should be exactly the same number of each collection, and have unique ids
            val uniqueAddressIDs = addresses.keys - leads.keys
            val uniqueLeadIDs = leads.keys - addresses.keys

            Log.d(TAG, "${uniqueAddressIDs.size} unique address IDs = $uniqueAddressIDs")
            for(id in uniqueAddressIDs)
                log(addresses[id] ?: continue, "unique address")

            Log.d(TAG, "${uniqueLeadIDs.size} unique lead IDs = $uniqueLeadIDs")
            for(id in uniqueLeadIDs)
                log(leads[id] ?: continue, "unique lead")

            // The original constraint exception is always rethrown after logging.
            throw e
}

private fun log(address: LeadAddress, prefix: String)
{
    Log.d(TAG, "$prefix id = ${address.id} clientUniqueId = ${address.clientUniqueId} leadAddressId = ${address.leadAddressId} dateModified = ${address.dateModified}")
}

private fun log(lead: Lead, prefix: String)
{
    Log.d(TAG, "$prefix id = ${lead.id} clientUniqueId = ${lead.clientUniqueId} leadId = ${lead.leadId} dateModified = ${lead.dateModified} visibleCreated = ${lead.visibleCreated} visibleModified = ${lead.visibleModified}")

    // The lead ID should match its address ID
    if(lead.id != lead.leadLeadAddressId) {
        Log.e(TAG, "lead id ${lead.id} != leadLeadAddressId ${lead.leadLeadAddressId}!")
    }
}

fun Lead.updateDistanceToCurrentLocation(currentLocation: Location?): Lead {
    val leadLocation = Location("?")
    // A lead without an address is placed at 0.0, 0.0.
    leadLocation.latitude = address?.latitude ?: 0.0
    leadLocation.longitude = address?.longitude ?: 0.0
    // Without a current location the distance is 0.
    this.distanceToCurrentLocation = currentLocation?.distanceTo(leadLocation) ?: 0f
    return this
}

val Lead.uri: Uri
    get() = Uri.Builder()
        .scheme(ContentResolver.SCHEME_CONTENT)
        .authority(LeadSyncService.CONTENT_AUTHORITY)
        .appendPath(LeadDao.TABLENAME)
        .appendPath(id.toString())
        .build()

/**
 * Bulk prefetches the leads' addresses, owners, contacts and appointments and caches them on the lead entities.
 *
 * Returns the input list.  However, leads with a missing address or contact that can't be fetched from the server
 * are deleted and removed from the returned list.  Should not be called on the main thread.
 */
fun List<Lead>.prefetchRelatedEntities(): List<Lead> {
    try {
        if(isNotEmpty()) {

            // Check for correct thread
            if (ThreadUtils.isMainThread())
                // This only logs; prefetching still runs on the main thread.
                Log.exception(IllegalStateException("Don't prefetch on the main thread!"))

            val dao = this.first().daoSession

            // Prefetch addresses
            val addressIds = this.map { lead -> lead.leadLeadAddressId }.filter { addressId -> addressId > 0L }
            val addresses = ArrayList<LeadAddress>()
            for (subList in SqlUtils.toQueryPages(addressIds)) {  // query in pages
                val addressQuery = dao.leadAddressDao.queryBuilder()
                    .where(LeadAddressDao.Properties.Id.`in`(subList)).list()
                addresses.addAll(addressQuery)
            }

            // Prefetch owners
            val ownerIds = this.map { lead -> lead.ownerId }.toSet()
            // Users without a userId are dropped before keying by userId.
            val usersById =
                OrgUserUtils.getUsersByUserIds(dao, ownerIds)
                .filter{ user -> user.userId != null }.associateBy { user: User -> user.userId!! }

            // Prefetch contacts
            val primaryContacts = ArrayList<LeadContact>()
            for (subList in SqlUtils.toQueryPages(mapNotNull { lead -> lead.id })) {  // query in pages
                val contactQuery = dao.leadContactDao.queryBuilder()
                    .where(LeadContactDao.Properties.LeadContactLeadId.`in`(subList)).list()
                primaryContacts.addAll(contactQuery)
            }
            // Each lead's contacts are ordered by sortOrder. Contacts with an equal sortOrder are
            // ordered by ID, so every contact is kept.
            val contactsById = primaryContacts.groupBy({ contact -> contact.leadContactLeadId }, {contact -> contact}).mapValues { (_, value) ->
                value.toCollection(TreeSet(compareBy { contact: LeadContact -> contact.sortOrder }.thenBy { contact -> contact.id }))
            }

            // Prefetch appointments
            val allAppointments = ArrayList<LeadAppointment>()
            for (subList in SqlUtils.toQueryPages(mapNotNull { lead -> lead.id })) {  // query in pages
                val appointmentQuery = dao.leadAppointmentDao.queryBuilder()
                    .where(LeadAppointmentDao.Properties.LeadAppointmentLeadId.`in`(subList)).list()
                allAppointments.addAll(appointmentQuery)
            }
            // Appointments are ordered with the latest appointmentTime first. As with contacts,
            // two appointments with the same time are ordered by ID.
            val appointmentsById = allAppointments.groupBy({ appt -> appt.leadAppointmentLeadId }, {appt -> appt}).mapValues {(_, value) ->
                value.toCollection(TreeSet(compareBy<LeadAppointment> { appointment -> appointment.appointmentTime }.reversed().thenBy { appointment -> appointment.id }))
            }

            // Cache the items on the lead entities
            val leadsToDelete = HashSet<Lead>()
            // The updater is created only when some lead needs refetching.
            val leadUpdater by lazy { LeadUpdater() }
            for (lead in this) {
                // Cache the address; a lead missing an address is fetched again from the server or deleted
                if(lead.address == null) {
                    val exception = IllegalStateException("Lead ${lead.serverIdOrClientUniqueId} doesn't have an address!")

                    // Only a lead with a server leadId can be refetched. Without one, the
                    // exception is thrown and the outer catch logs it. The full input list is then
                    // returned, and the remaining leads are not cached.
                    val leadId = lead.leadId
                    if(leadId != null) {
                        // True counts as recovered, and the lead stays in the result. False
                        // deletes the lead locally and leaves it out of the returned list.
                        if(leadUpdater.fetchEntireLead(leadId, exception.message!!)) {
                            Log.exception(exception)
                        }
                        else { // Recovery failed - delete lead
                            lead.deleteDeepSync(false)
                            leadsToDelete.add(lead)
                            Log.exception(IllegalStateException("Failed to get lead ${lead.serverIdOrClientUniqueId} with missing address, deleted lead", exception))
                        }
                    }
                    else
                        throw exception
                }
                else
                    lead.address.lead = lead

                // Cache the owner
                lead.cacheOwner(usersById)

                // A lead should always have an owner
                if (lead.peekOwner() == null)
                    Log.exception(IllegalStateException("Lead ${lead.serverIdOrClientUniqueId} doesn't have an owner! Owner ID = ${lead.ownerId}"))

                // Cache contacts and appointments
                synchronized(lead) {
                    // Contacts
                    if (lead.peekContacts() == null) {
                        val contacts: TreeSet<LeadContact>? = contactsById[lead.id]
                        if (contacts == null || contacts.isEmpty()) {  // Lead is missing a primary contact.  Handle it just like the missing address situation.
                            val exception = IllegalStateException("Lead ${lead.serverIdOrClientUniqueId} doesn't have a contact!")

                            // Same recovery rule as for a missing address: refetch by leadId,
                            // delete on failure, throw when there is no leadId.
                            val leadId = lead.leadId
                            if (leadId != null) {
                                if(leadUpdater.fetchEntireLead(leadId, exception.message!!)) {
                                    Log.exception(exception)
                                }
                                else { // Recovery failed - delete lead
                                    lead.deleteDeepSync(false)
                                    leadsToDelete.add(lead)
                                    Log.exception(IllegalStateException("Failed to get lead ${lead.serverIdOrClientUniqueId} with missing contact, deleted lead", exception))
                                }
                            } else
                                throw exception
                        } else { // Successfully found contacts
                            lead.cacheContacts(contacts.toMutableList())
                            for (contact in contacts)
                                contact.setLead(lead)
                        }
                    }

                    // Appointments
                    if (lead.peekAppointments() == null) {
                        val appointments: TreeSet<LeadAppointment>? = appointmentsById[lead.id]
                        if (appointments != null) {
                            lead.cacheAppointments(appointments.toMutableList())
                            for (appointment in appointments)
                                appointment.setLead(lead)
                        } else
                        // No appointments
                            lead.cacheAppointments(ArrayList())
                    }
                }
            }

            // Return the valid leads
            return this - leadsToDelete
        }

        return this
    }

    // Log the failure and return the leads unchanged
    catch(e: IllegalStateException) {
        Log.exception(e)
        return this
    }
}

val Lead.dataGridInfoObj: LeadDataGridInfo
    get() = LeadDataGridInfo(dataGridInfo?.let { Json.decodeFromString<Map<String, String?>>(it) } ?: emptyMap())
