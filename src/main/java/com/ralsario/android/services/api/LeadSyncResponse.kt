/*
 * Models one lead-sync reply as plain nested holders. Data carries records keyed by string id,
 * sets of ids per kind listed as deleted, string-to-string id maps and form settings, while meta
 * carries the sync flags and marker. Every property is nullable, so a consumer must null-check
 * each level before reading, and an absent section reads as null rather than as empty. No parsing
 * or logic lives here; the holders only keep what a caller passes in.
 */
package com.ralsario.android.services.api

import org.json.JSONObject

class LeadSyncResponse (
    val data: Data?,
    val meta: Meta?
) {
    class Data (
        val objects: Objects?,
        val deletedIds: DeletedIds?,
        val permanentIds: PermanentIds?,
        val settings: Settings?
    ) {
        /**
         * Each map is keyed by a string id with the record as its value, and the maps are mutable,
         * so a reader can add or remove entries in place after construction.
         */
        class Objects(
            val leadStatuses: MutableMap<String, LeadStatus>?,
            val leads: MutableMap<String, Lead>?,
            val leadAddresses: MutableMap<String, LeadAddress>?,
            val leadContacts: MutableMap<String, LeadContact>?,
            val leadStatusRecords: MutableMap<String, LeadStatusRecord>?,
            val leadOwnerRecords: MutableMap<String, LeadOwnerRecord>?,
            val leadAppointments: MutableMap<String, LeadAppointment>?,
            val leadFiles: MutableMap<String, LeadFile>?,
            val leadFormData: MutableMap<String, LeadFormData>?,
            val leadFormStatusRecords: MutableMap<String, LeadFormStatusRecord>?
        ) {
            class LeadStatus(val name: String?, val abbreviation: String?, val color: String?, val sortOrder: Int?, val type: String?, val icon: String?, val archived: Boolean?)
            /**
             * formData and dataPoints stay as untyped JSONObject trees, so callers must read their
             * keys directly and handle absent ones themselves.
             */
            class Lead(val businessName: String?, val note: String?, val formData: JSONObject?, val dataPoints: JSONObject?, val visibleCreated: String?, val visibleModified: String?, val statusId: String?, val ownerId: String?)
            class LeadAddress(val leadId: String?, val latitude: Double?, val longitude: Double?, val street1: String?, val street2: String?, val city: String?, val state: String?, val postalCode: String?, val country: String?)
            class LeadContact(val leadId: String?, val firstName: String?, val lastName: String?, val dateOfBirth: String?, val email: String?, val phonePrimary: String?, val phoneSecondary: String?, val ssn: String?, val sortOrder: Int?)
            class LeadStatusRecord(val leadId: String?, val leadStatusId: String?, val visibleCreated: String?, val changedByUserId: String?)
            class LeadOwnerRecord(val leadId: String?, val userId: String?, val visibleCreated: String?, val changedByUserId: String?)
            class LeadAppointment(val leadId: String?, val appointmentTime: String?, val calEventId: String?)
            class LeadFile(val leadId: String?, val filename: String?, val title: String?, val mediaType: String?, val visibleCreated: String?, val userId: String?, val overwrite: Boolean?)
            /**
             * As with Lead, formData here is kept as a raw JSONObject.
             */
            class LeadFormData(val formId: String?, val leadId: String?, val formData: JSONObject?)
            class LeadFormStatusRecord(val leadFormDataId: String?, val identifier: String?, val visibleCreated: String?, val customColor: String?, val customEvent: String?, val customState: String?, val customDescription: String?)
        }

        /**
         * Holds ten sets, one for each kind in Objects, including leadStatuses and leadFiles; as
         * sets, they collapse any repeated id into one entry.
         */
        class DeletedIds(
            val leadStatuses: Set<String>?,
            val leads: Set<String>?,
            val leadContacts: Set<String>?,
            val leadAddresses: Set<String>?,
            val leadStatusRecords: Set<String>?,
            val leadOwnerRecords: Set<String>?,
            val leadAppointments: Set<String>?,
            val leadFiles: Set<String>?,
            val leadFormData: Set<String>?,
            val leadFormStatusRecords: Set<String>?
        )

        /**
         * Covers only eight kinds: unlike DeletedIds and Objects, it has no entry for leadStatuses
         * or leadFiles.
         */
        class PermanentIds(
            val leads: Map<String, String>?,
            val leadAddresses: Map<String, String>?,
            val leadContacts: Map<String, String>?,
            val leadStatusRecords: Map<String, String>?,
            val leadOwnerRecords: Map<String, String>?,
            val leadAppointments: Map<String, String>?,
            val leadFormData: Map<String, String>?,
            val leadFormStatusRecords: Map<String, String>?
        )

        /**
         * Both settings are kept as raw JSONObject values with no typed fields.
         */
        class Settings(val leadFormDefinitions: JSONObject?, val dataPointKey: JSONObject?)
    }

    /**
     * All three values are nullable, so a missing flag is null rather than false, and callers must
     * decide how to treat that case.
     */
    class Meta (val completed: Boolean?, val syncMarker: String?, val deleteAllSharedLeads: Boolean?)
}
