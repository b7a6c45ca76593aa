/*
 * Checks a lead sync response for required parts and records every problem as a text failure on
 * the Validation passed in, while also removing bad entries from the response itself. validate
 * checks meta first and then data; within data it checks objects, deleted ids, permanent ids and
 * settings, in that order. Each object section is a mutable map keyed by id. An entry with any
 * null required field is reported and then removed from its map, so the response holds only
 * passing entries afterwards. Deleted id sets, permanent id maps and settings are only checked for
 * presence and are never changed. The Validation is the only state the checks share, and each
 * check calls addFailure in the order the checks run.
 */
package com.ralsario.android.services.api.validation

import com.ralsario.android.services.api.LeadSyncResponse
import org.json.JSONObject

/**
 * Holds the response being checked, and validate changes that same object. A caller that reads
 * response after validate sees the maps with the bad entries removed. The validator keeps no
 * result of its own; every finding goes to the Validation argument.
 */
class LeadSyncResponseValidator(
    val response: LeadSyncResponse
) : Validatable {

    /**
     * Entry point from Validatable. A second run over the same response finds no bad object
     * entries, because the first run removed them, but it reports absent sections and meta fields
     * again.
     */
    override fun validate(validation: Validation) {
        validateResponse(response, validation)
    }

    private fun validateResponse(
        response: LeadSyncResponse,
        validation: Validation
    ) {
        // Meta is checked before data, so meta failures come first in the Validation. The data
        // checks still run when meta fails.
        validateMeta(validation, response.meta)

        validateData(validation, response.data)
    }

    /**
     * The three checks are independent. A null meta therefore adds three failures (Meta is
     * missing, completed is missing and syncMarker is missing), because each safe call turns its
     * field read into null.
     */
    private fun validateMeta(validation: Validation, meta: LeadSyncResponse.Meta?) {
        if (meta == null) {
            validation.addFailure("Meta is missing")
        }
        if (meta?.completed == null) {
            validation.addFailure("completed is missing")
        }
        // syncMarker must be present and not the empty string. The empty check runs only when the
        // marker is non-null, so one marker never adds both failures. In the else branch meta is
        // known to be non-null, which lets meta.syncMarker be read without a safe call.
        if (meta?.syncMarker == null) {
            validation.addFailure("syncMarker is missing")
        }
        else if ("" == meta.syncMarker) {
            validation.addFailure("syncMarker is empty")
        }
    }

    /**
     * A null data adds one failure and returns, so none of the four sections below are checked or
     * reported as missing. Meta works the other way: there a null cascades into field failures.
     */
    private fun validateData(validation: Validation, data: LeadSyncResponse.Data?) {
        if (data == null) {
            validation.addFailure("data is missing")
            return
        }

        // Each section is checked even if an earlier one failed, so failures from all four can
        // pile up in one run.
        validateObjects(validation, data.objects)
        validateDeletedIds(validation, data.deletedIds)
        validatePermanentIds(validation, data.permanentIds)
        validateSettings(validation, data.settings)
    }

    /**
     * Every object map except lead statuses goes through the companion's validateLeadObjects,
     * which reports a null objects. Lead statuses are checked only when objects exists, so a null
     * objects adds exactly one failure instead of two.
     */
    private fun validateObjects(validation: Validation, objects: LeadSyncResponse.Data.Objects?) {
        validateLeadObjects(validation, objects)
        objects?.let {
            validateObjectLeadStatuses(validation, objects.leadStatuses)
        }
    }

    /**
     * A null deletedIds adds one failure and returns, skipping the ten per-type checks below. Each
     * per-type check only tests its set for null. Ids inside a set, and empty sets, pass unchecked
     * and nothing is removed.
     */
    private fun validateDeletedIds(validation: Validation, deletedIds: LeadSyncResponse.Data.DeletedIds?) {
        if (deletedIds == null) {
            validation.addFailure("deletedIds is missing")
            return
        }

        validateDeletedLeadStatuses(validation, deletedIds.leadStatuses)
        validateDeletedLeads(validation, deletedIds.leads)
        validateDeletedAddresses(validation, deletedIds.leadAddresses)
        validateDeletedContacts(validation, deletedIds.leadContacts)
        validatedDeletedLeadStatusRecords(validation, deletedIds.leadStatusRecords)
        validatedDeletedLeadOwnerRecords(validation, deletedIds.leadOwnerRecords)
        validateDeletedAppointments(validation, deletedIds.leadAppointments)
        validateDeletedFiles(validation, deletedIds.leadFiles)
        validateDeletedLeadFormData(validation, deletedIds.leadFormData)
        validateDeletedLeadFormStatusRecords(validation, deletedIds.leadFormStatusRecords)
    }

    /**
     * Unlike deletedIds, a null permanentIds does not return. The safe calls pass null to each of
     * the eight checks below, so one missing section adds nine failures in total. Each map is only
     * tested for null, never for its contents.
     */
    private fun validatePermanentIds(validation: Validation, permanentIds: LeadSyncResponse.Data.PermanentIds?) {
        if (permanentIds == null) {
            validation.addFailure("permanentIds is missing")
        }
        validatePermanentLeads(validation, permanentIds?.leads)
        validatePermanentAddresses(validation, permanentIds?.leadAddresses)
        validatePermanentContacts(validation, permanentIds?.leadContacts)
        validatePermanentAppointments(validation, permanentIds?.leadAppointments)
        validatePermanentStatusRecords(validation, permanentIds?.leadStatusRecords)
        validatePermanentOwnerRecords(validation, permanentIds?.leadOwnerRecords)
        validatePermanentFormData(validation, permanentIds?.leadFormData)
        validatePermanentFormStatusRecords(validation, permanentIds?.leadFormStatusRecords)
    }

    /**
     * A null settings adds settings is missing and then, through the safe call,
     * leadFormDefinitions is missing as well: two failures in all. Only the presence of the
     * JSONObject is checked; its content is never read.
     */
    private fun validateSettings(validation: Validation, settings: LeadSyncResponse.Data.Settings?) {
        if (settings == null) {
            validation.addFailure("settings is missing")
        }

        validateLeadFormDefinitions(validation, settings?.leadFormDefinitions)
    }

    private fun validateLeadFormDefinitions(validation: Validation, leadFormDefinitions: JSONObject?) {
        if (leadFormDefinitions == null) {
            validation.addFailure("leadFormDefinitions is missing. ")
        }
    }

    /**
     * Reports each lead status that has a null required field and removes it from the map in
     * place. Every field is checked even after one fails, so an entry missing both color and icon
     * adds two failures but is removed once. A null map adds one failure and returns; an empty map
     * is left as it is.
     */
    private fun validateObjectLeadStatuses(
        validation: Validation,
        leadStatuses: MutableMap<String, LeadSyncResponse.Data.Objects.LeadStatus>?
    ) {
        if (leadStatuses == null) {
            validation.addFailure("leadStatuses is missing")
            return
        }

        if (leadStatuses.isNotEmpty()) {
            // Ids to drop are collected first and removed after the loop. On the standard Java map
            // classes, removing through the map while its key iterator is open makes the next
            // iterator call throw ConcurrentModificationException.
            val objectsToRemove = mutableListOf<String>()
            val iterator = leadStatuses.keys.iterator()

            while (iterator.hasNext()) {
                val leadStatusId = iterator.next()

                var needsToBeRemoved = false
                // getValue cannot throw here, because the key comes straight from the map's own
                // key set.
                val leadStatus = leadStatuses.getValue(leadStatusId)

                // Messages name the field but not the entry id, so two statuses missing the same
                // field add the same text twice.
                if (leadStatus.abbreviation == null) {
                    validation.addFailure("leadStatuses.abbreviation is missing")
                    needsToBeRemoved = true
                }
                if (leadStatus.archived == null) {
                    validation.addFailure("leadStatuses.archived is missing")
                    needsToBeRemoved = true
                }
                if (leadStatus.color == null) {
                    validation.addFailure("leadStatuses.color is missing")
                    needsToBeRemoved = true
                }
                if (leadStatus.name == null) {
                    validation.addFailure("leadStatuses.name is missing")
                    needsToBeRemoved = true
                }
                if (leadStatus.sortOrder == null) {
                    validation.addFailure("leadStatuses.sortOrder is missing")
                    needsToBeRemoved = true
                }
                if (leadStatus.type == null) {
                    validation.addFailure("leadStatuses.type is missing")
                    needsToBeRemoved = true
                }
                if (leadStatus.icon == null) {
                    validation.addFailure("leadStatuses.icon is missing")
                    needsToBeRemoved = true
                }

                if (needsToBeRemoved) {
                    objectsToRemove.add(leadStatusId)
                }
            }

            // Removal happens only after the iterator is done, so each collected id is still
            // present when removed.
            for (leadStatusId in objectsToRemove) {
                leadStatuses.remove(leadStatusId)
            }
        }
    }

    /**
     * Each of the ten deleted-id checks below has this shape: a null set adds one failure and
     * nothing else happens. There is no early return, no pruning and no look at the set's
     * contents.
     */
    private fun validateDeletedLeadStatuses(
        validation: Validation,
        leadStatuses: Set<String>?
    ) {
        if (leadStatuses == null) {
            validation.addFailure("deleted leadStatuses is missing")
        }
    }

    private fun validateDeletedLeads(
        validation: Validation,
        leads: Set<String>?
    ) {
        if (leads == null) {
            validation.addFailure("deleted leads is missing")
        }
    }

    private fun validateDeletedAddresses(
        validation: Validation,
        leadAddresses: Set<String>?
    ) {
        if (leadAddresses == null) {
            validation.addFailure("deleted leadAddresses is missing")
        }
    }

    private fun validateDeletedContacts(
        validation: Validation,
        leadContacts: Set<String>?
    ) {
        if (leadContacts == null) {
            validation.addFailure("deleted leadContacts is missing")
        }
    }

    /**
     * These two checks use the prefix deletedIds in their failure text where the others use
     * deleted. Code that matches on failure text must allow for both.
     */
    private fun validatedDeletedLeadStatusRecords(
        validation: Validation,
        leadStatusRecords: Set<String>?
    ) {
        if (leadStatusRecords == null) {
            validation.addFailure("deletedIds leadStatusRecords is missing")
        }
    }

    private fun validatedDeletedLeadOwnerRecords(
        validation: Validation,
        leadOwnerRecords: Set<String>?
    ) {
        if (leadOwnerRecords == null) {
            validation.addFailure("deletedIds leadOwnerRecords is missing")
        }
    }

    private fun validateDeletedAppointments(
        validation: Validation,
        leadAppointments: Set<String>?
    ) {
        if (leadAppointments == null) {
            validation.addFailure("deleted leadAppointments is missing")
        }
    }

    private fun validateDeletedFiles(
        validation: Validation,
        leadFiles: Set<String>?
    ) {
        if (leadFiles == null) {
            validation.addFailure("deleted leadFiles is missing")
        }
    }

    private fun validateDeletedLeadFormData(
        validation: Validation,
        leadFormData: Set<String>?
    ) {
        if (leadFormData == null) {
            validation.addFailure("deleted leadFormData is missing")
        }
    }

    private fun validateDeletedLeadFormStatusRecords(
        validation: Validation,
        leadFormStatusRecords: Set<String>?
    ) {
        if (leadFormStatusRecords == null) {
            validation.addFailure("deleted leadFormStatusRecords is missing")
        }
    }

    /**
     * Each of the eight permanent-id checks tests one Map<String, String> for null and adds one
     * failure if it is absent. Neither keys nor values are examined.
     */
    private fun validatePermanentLeads(validation: Validation, leads: Map<String, String>?) {
        if (leads == null) {
            validation.addFailure("permanentId leads is missing")
        }
    }

    private fun validatePermanentAddresses(validation: Validation, addresses: Map<String, String>?) {
        if (addresses == null) {
            validation.addFailure("permanentId Addresses is missing")
        }
    }

    private fun validatePermanentContacts(validation: Validation, leadContacts: Map<String, String>?) {
        if (leadContacts == null) {
            validation.addFailure("permanentId contacts is missing")
        }
    }

    private fun validatePermanentAppointments(validation: Validation, leadAppointments: Map<String, String>?) {
        if (leadAppointments == null) {
            validation.addFailure("permanentId appointments is missing")
        }
    }

    private fun validatePermanentStatusRecords(validation: Validation, statusRecords: Map<String, String>?) {
        if (statusRecords == null) {
            validation.addFailure("permanentId statusRecords is missing")
        }
    }

    private fun validatePermanentOwnerRecords(validation: Validation, ownerRecords: Map<String, String>?) {
        if (ownerRecords == null) {
            validation.addFailure("permanentId ownerRecords is missing")
        }
    }

    private fun validatePermanentFormData(validation: Validation, formData: Map<String, String>?) {
        if (formData == null) {
            validation.addFailure("permanentId formData is missing")
        }
    }

    private fun validatePermanentFormStatusRecords(validation: Validation, formStatusRecords: Map<String, String>?) {
        if (formStatusRecords == null) {
            validation.addFailure("permanentId formStatusRecords is missing")
        }
    }

    /**
     * validateLeadObjects is public in the companion, so an Objects section can be checked without
     * a validator instance. It and its private helpers use only their parameters, never the
     * instance's response.
     */
    companion object {
        /**
         * Reports a null objects and returns. Otherwise it runs nine map checks in a fixed order,
         * and each one may add failures and prune its own map. Lead statuses are not covered here;
         * they are checked only on the instance path through validateObjects.
         */
        fun validateLeadObjects(
            validation: Validation,
            objects: LeadSyncResponse.Data.Objects?
        ) {
            if (objects == null) {
                validation.addFailure("objects is missing")
                return
            }
            validateObjectLeads(validation, objects.leads)
            validateObjectAddresses(validation, objects.leadAddresses)
            validateObjectContacts(validation, objects.leadContacts)
            validateObjectStatusRecords(validation, objects.leadStatusRecords)
            validateObjectOwnerRecords(validation, objects.leadOwnerRecords)
            validateObjectAppointments(validation, objects.leadAppointments)
            validateObjectFiles(validation, objects.leadFiles)
            validateObjectLeadFormData(validation, objects.leadFormData)
            validateObjectLeadFormStatusRecords(validation, objects.leadFormStatusRecords)
        }

        /**
         * Follows the same collect-then-remove pattern as lead statuses, over seven required
         * fields. For example, a lead with only note and ownerId null adds lead.note is missing
         * and lead.ownerId is missing, then is dropped once.
         */
        private fun validateObjectLeads(
            validation: Validation,
            leads: MutableMap<String, LeadSyncResponse.Data.Objects.Lead>?
        ) {
            if (leads == null) {
                validation.addFailure("leads is missing")
                return
            }

            if (leads.isNotEmpty()) {
                // Removal waits until the key iterator is finished, as in
                // validateObjectLeadStatuses.
                val objectsToRemove = mutableListOf<String>()
                val iterator = leads.keys.iterator()
                while (iterator.hasNext()) {
                    val leadId = iterator.next()
                    var needsToBeRemoved = false
                    val lead = leads.getValue(leadId)

                    if (lead.businessName == null) {
                        validation.addFailure("lead.businessName is missing")
                        needsToBeRemoved = true
                    }
                    if (lead.formData == null) {
                        validation.addFailure("lead.formData is missing")
                        needsToBeRemoved = true
                    }
                    if (lead.note == null) {
                        validation.addFailure("lead.note is missing")
                        needsToBeRemoved = true
                    }
                    if (lead.visibleCreated == null) {
                        validation.addFailure("lead.visibleCreated is missing")
                        needsToBeRemoved = true
                    }
                    if (lead.visibleModified == null) {
                        validation.addFailure("lead.visibleModified is missing")
                        needsToBeRemoved = true
                    }
                    if (lead.statusId == null) {
                        validation.addFailure("lead.statusId is missing")
                        needsToBeRemoved = true
                    }
                    if (lead.ownerId == null) {
                        validation.addFailure("lead.ownerId is missing")
                        needsToBeRemoved = true
                    }

                    if (needsToBeRemoved) {
                        objectsToRemove.add(leadId)
                    }
                }

                for (leadId in objectsToRemove) {
                    leads.remove(leadId)
                }
            }
        }

        /**
         * An address needs a non-empty leadId and non-null street1, street2, city, state,
         * postalCode and country. For the other fields an empty string passes, since they get null
         * checks only.
         */
        private fun validateObjectAddresses(
            validation: Validation,
            leadAddresses: MutableMap<String, LeadSyncResponse.Data.Objects.LeadAddress>?
        ) {
            if (leadAddresses == null) {
                validation.addFailure("address is missing")
                return
            }

            if (leadAddresses.isNotEmpty()) {
                val objectsToRemove = mutableListOf<String>()
                val iterator = leadAddresses.keys.iterator()

                while (iterator.hasNext()) {
                    val leadAddressId = iterator.next()
                    val leadAddress = leadAddresses.getValue(leadAddressId)
                    var needsToBeRemoved = false

                    // Null and empty are separate branches. A null leadId adds only the missing
                    // failure, and an empty one adds only the empty-string failure, never both.
                    if (leadAddress.leadId == null) {
                        validation.addFailure("address.leadId is missing")
                        needsToBeRemoved = true
                    }
                    else if (leadAddress.leadId.isEmpty()) {
                        validation.addFailure("address.leadId is an empty string")
                        needsToBeRemoved = true
                    }
                    if (leadAddress.street1 == null) {
                        validation.addFailure("address.street1 is missing")
                        needsToBeRemoved = true
                    }
                    if (leadAddress.street2 == null) {
                        validation.addFailure("address.street2 is missing")
                        needsToBeRemoved = true
                    }
                    if (leadAddress.city == null) {
                        validation.addFailure("address.city is missing")
                        needsToBeRemoved = true
                    }
                    if (leadAddress.state == null) {
                        validation.addFailure("address.state is missing")
                        needsToBeRemoved = true
                    }
                    // postalCode is reported under the text address.zip, so a search of the
                    // failures for postalCode will not find it.
                    if (leadAddress.postalCode == null) {
                        validation.addFailure("address.zip is missing")
                        needsToBeRemoved = true
                    }
                    if (leadAddress.country == null) {
                        validation.addFailure("address.country is missing")
                        needsToBeRemoved = true
                    }

                    if (needsToBeRemoved) {
                        objectsToRemove.add(leadAddressId)
                    }
                }

                for (leadAddressId in objectsToRemove) {
                    leadAddresses.remove(leadAddressId)
                }
            }
        }

        /**
         * A contact needs non-null email, firstName, lastName, phonePrimary, phoneSecondary, ssn
         * and sortOrder, plus a non-empty leadId. Every field except leadId passes when it holds
         * an empty string.
         */
        private fun validateObjectContacts(
            validation: Validation,
            leadContacts: MutableMap<String, LeadSyncResponse.Data.Objects.LeadContact>?
        ) {
            if (leadContacts == null) {
                validation.addFailure("contacts are missing")
                return
            }
            if (leadContacts.isNotEmpty()) {
                val objectsToRemove = mutableListOf<String>()
                val iterator = leadContacts.keys.iterator()
                while (iterator.hasNext()) {
                    val leadContactId = iterator.next()
                    val leadContact = leadContacts.getValue(leadContactId)
                    var needsToBeRemoved = false

                    if (leadContact.email == null) {
                        validation.addFailure("contact.email is missing")
                        needsToBeRemoved = true
                    }
                    if (leadContact.firstName == null) {
                        validation.addFailure("contact.firstName is missing")
                        needsToBeRemoved = true
                    }
                    if (leadContact.lastName == null) {
                        validation.addFailure("contact.lastName is missing")
                        needsToBeRemoved = true
                    }
                    // The null branch runs first, so the safe call in the else branch only ever
                    // sees a non-null leadId. The == true comparison turns its Boolean? result
                    // into a plain condition.
                    if (leadContact.leadId == null) {
                        validation.addFailure("contact.leadId is missing")
                        needsToBeRemoved = true
                    }
                    else if (leadContact.leadId?.isEmpty() == true) {
                        validation.addFailure("contact.leadId is an empty string")
                        needsToBeRemoved = true
                    }
                    if (leadContact.phonePrimary == null) {
                        validation.addFailure("contact.phonePrimary is missing")
                        needsToBeRemoved = true
                    }
                    if (leadContact.phoneSecondary == null) {
                        validation.addFailure("contact.phoneSecondary is missing")
                        needsToBeRemoved = true
                    }
                    if (leadContact.ssn == null) {
                        validation.addFailure("contact.ssn is missing")
                        needsToBeRemoved = true
                    }
                    if (leadContact.sortOrder == null) {
                        validation.addFailure("contact.sortOrder is missing")
                        needsToBeRemoved = true
                    }

                    if (needsToBeRemoved) {
                        objectsToRemove.add(leadContactId)
                    }
                }

                for (leadContactId in objectsToRemove) {
                    leadContacts.remove(leadContactId)
                }
            }
        }

        /**
         * A status record is dropped when leadId, changedByUserId, leadStatusId or visibleCreated
         * is null. Nothing checks whether leadStatusId or leadId matches a key in another map.
         */
        private fun validateObjectStatusRecords(
            validation: Validation,
            leadStatusRecords: MutableMap<String, LeadSyncResponse.Data.Objects.LeadStatusRecord>?
        ) {
            if (leadStatusRecords == null) {
                validation.addFailure("leadStatusRecords is missing")
                return
            }

            if (leadStatusRecords.isNotEmpty()) {
                val objectsToRemove = mutableListOf<String>()
                val iterator = leadStatusRecords.keys.iterator()

                while (iterator.hasNext()) {
                    val recordId = iterator.next()
                    var needsToBeRemoved = false
                    val record = leadStatusRecords.getValue(recordId)

                    if (record.leadId == null) {
                        validation.addFailure("leadStatusRecord leadId is missing")
                        needsToBeRemoved = true
                    }
                    if (record.changedByUserId == null) {
                        validation.addFailure("leadStatusRecord changedByUserId is missing")
                        needsToBeRemoved = true
                    }
                    if (record.leadStatusId == null) {
                        validation.addFailure("leadStatusRecord leadStatusId is missing")
                        needsToBeRemoved = true
                    }
                    if (record.visibleCreated == null) {
                        validation.addFailure("leadStatusRecord visibleCreated is missing")
                        needsToBeRemoved = true
                    }

                    if (needsToBeRemoved) {
                        objectsToRemove.add(recordId)
                    }
                }

                for (recordId in objectsToRemove) {
                    leadStatusRecords.remove(recordId)
                }
            }
        }

        /**
         * Owner records need leadId, changedByUserId, userId and visibleCreated. The failure texts
         * here start with leadOwnerRecords, plural, even though each one describes a single
         * record.
         */
        private fun validateObjectOwnerRecords(
            validation: Validation,
            leadOwnerRecords: MutableMap<String, LeadSyncResponse.Data.Objects.LeadOwnerRecord>?
        ) {
            if (leadOwnerRecords == null) {
                validation.addFailure("leadOwnerRecords is missing")
                return
            }

            if (leadOwnerRecords.isNotEmpty()) {
                val objectsToRemove = mutableListOf<String>()
                val iterator = leadOwnerRecords.keys.iterator()

                while (iterator.hasNext()) {
                    val recordId = iterator.next()
                    var needsToBeRemoved = false
                    val record = leadOwnerRecords.getValue(recordId)

                    if (record.leadId == null) {
                        validation.addFailure("leadOwnerRecords leadId is missing")
                        needsToBeRemoved = true
                    }
                    if (record.changedByUserId == null) {
                        validation.addFailure("leadOwnerRecords changedByUserId is missing")
                        needsToBeRemoved = true
                    }
                    if (record.userId == null) {
                        validation.addFailure("leadOwnerRecords userID is missing")
                        needsToBeRemoved = true
                    }
                    if (record.visibleCreated == null) {
                        validation.addFailure("leadOwnerRecords visibleCreated is missing")
                        needsToBeRemoved = true
                    }

                    if (needsToBeRemoved) {
                        objectsToRemove.add(recordId)
                    }
                }

                for (recordId in objectsToRemove) {
                    leadOwnerRecords.remove(recordId)
                }
            }
        }

        /**
         * Only leadId and appointmentTime are required. An appointment missing either is reported
         * once per missing field and removed.
         */
        private fun validateObjectAppointments(
            validation: Validation,
            leadAppointments: MutableMap<String, LeadSyncResponse.Data.Objects.LeadAppointment>?
        ) {
            if (leadAppointments == null) {
                validation.addFailure("leadAppointments is missing")
                return
            }

            if (leadAppointments.isNotEmpty()) {
                val objectsToRemove = mutableListOf<String>()
                val iterator = leadAppointments.keys.iterator()

                while (iterator.hasNext()) {
                    val appointmentId = iterator.next()
                    var needsToBeRemoved = false
                    val appointment = leadAppointments.getValue(appointmentId)

                    if (appointment.leadId == null) {
                        validation.addFailure("leadAppointment leadId is missing")
                        needsToBeRemoved = true
                    }
                    if (appointment.appointmentTime == null) {
                        validation.addFailure("leadAppointment appointmentTime is missing")
                        needsToBeRemoved = true
                    }

                    if (needsToBeRemoved) {
                        objectsToRemove.add(appointmentId)
                    }
                }

                for (appointmentId in objectsToRemove) {
                    leadAppointments.remove(appointmentId)
                }
            }
        }

        /**
         * This check and the two below loop over the map entries directly, with no isNotEmpty
         * guard. An empty map runs zero iterations and removes nothing, the same outcome as the
         * guarded versions. Removal still waits until after the loop, so the entry iterator stays
         * valid.
         */
        private fun validateObjectFiles(
            validation: Validation,
            leadFiles: MutableMap<String, LeadSyncResponse.Data.Objects.LeadFile>?
        ) {
            if (leadFiles == null) {
                validation.addFailure("leadFiles is missing")
                return
            }

            val objectsToRemove = mutableListOf<String>()
            for ((leadFileId, leadFile) in leadFiles) {
                var needsToBeRemoved = false

                if (leadFile.leadId == null) {
                    validation.addFailure("leadFile leadId is missing")
                    needsToBeRemoved = true
                }
                if (leadFile.filename == null) {
                    validation.addFailure("leadFile filename is missing")
                    needsToBeRemoved = true
                }
                if (leadFile.title == null) {
                    validation.addFailure("leadFile title is missing")
                    needsToBeRemoved = true
                }
                if (leadFile.mediaType == null) {
                    validation.addFailure("leadFile mediaType is missing")
                    needsToBeRemoved = true
                }
                if (leadFile.visibleCreated == null) {
                    validation.addFailure("leadFile visibleCreated is missing")
                    needsToBeRemoved = true
                }
                if (leadFile.userId == null) {
                    validation.addFailure("leadFile userId is missing")
                    needsToBeRemoved = true
                }
                // overwrite only has to be present; its value is not examined.
                if (leadFile.overwrite == null) {
                    validation.addFailure("leadFile overwrite is missing")
                    needsToBeRemoved = true
                }

                if (needsToBeRemoved) {
                    objectsToRemove.add(leadFileId)
                }
            }

            for (leadFileId in objectsToRemove) {
                leadFiles.remove(leadFileId)
            }
        }

        /**
         * An entry missing formId, leadId or formData is reported and dropped. The loop variable
         * is named leadFormDataSet because leadFormData already names the map.
         */
        private fun validateObjectLeadFormData(
            validation: Validation,
            leadFormData: MutableMap<String, LeadSyncResponse.Data.Objects.LeadFormData>?
        ) {
            if (leadFormData == null) {
                validation.addFailure("leadFormData is missing")
                return
            }

            val objectsToRemove = mutableListOf<String>()
            for ((leadFormDataId, leadFormDataSet) in leadFormData) {
                var needsToBeRemoved = false

                if (leadFormDataSet.formId == null) {
                    validation.addFailure("leadFormData formId is missing")
                    needsToBeRemoved = true
                }
                if (leadFormDataSet.leadId == null) {
                    validation.addFailure("leadFormData leadId is missing")
                    needsToBeRemoved = true
                }
                if (leadFormDataSet.formData == null) {
                    validation.addFailure("leadFormData formData is missing")
                    needsToBeRemoved = true
                }

                if (needsToBeRemoved) {
                    objectsToRemove.add(leadFormDataId)
                }
            }

            for (leadFormDataId in objectsToRemove) {
                leadFormData.remove(leadFormDataId)
            }
        }

        /**
         * Requires leadFormDataId, identifier and visibleCreated. The leadFormData map was pruned
         * just before this runs, but nothing checks that leadFormDataId still refers to an entry
         * in it.
         */
        private fun validateObjectLeadFormStatusRecords(
            validation: Validation,
            leadFormStatusRecords: MutableMap<String, LeadSyncResponse.Data.Objects.LeadFormStatusRecord>?
        ) {
            if (leadFormStatusRecords == null) {
                validation.addFailure("leadFormStatusRecords is missing")
                return
            }

            val objectsToRemove = mutableListOf<String>()
            for ((leadFormStatusRecordId, leadFormStatusRecord) in leadFormStatusRecords) {
                var needsToBeRemoved = false

                if (leadFormStatusRecord.leadFormDataId == null) {
                    validation.addFailure("leadFormStatusRecord leadFormDataId is missing")
                    needsToBeRemoved = true
                }
                if (leadFormStatusRecord.identifier == null) {
                    validation.addFailure("leadFormStatusRecord identifier is missing")
                    needsToBeRemoved = true
                }
                if (leadFormStatusRecord.visibleCreated == null) {
                    validation.addFailure("leadFormStatusRecord visibleCreated is missing")
                    needsToBeRemoved = true
                }

                if (needsToBeRemoved) {
                    objectsToRemove.add(leadFormStatusRecordId)
                }
            }

            for (leadFormStatusRecordId in objectsToRemove) {
                leadFormStatusRecords.remove(leadFormStatusRecordId)
            }
        }
    }
}
