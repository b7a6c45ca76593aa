/*
 * Holds the payload for a lead synchronization request: a meta part with a sync marker and a debug
 * flag, and a data part that pairs changed objects with deleted ids. The constructor wraps its
 * three arguments into Meta and Data and sets debug to false. Objects carries nine string-keyed
 * maps, one per lead-related record type, and DeletedIds carries a set of strings for each of the
 * same nine types under matching names. Every class here only holds values and has no logic, so
 * sending and serializing the payload happen elsewhere.
 */
package com.ralsario.android.services.api

import org.json.JSONObject

class LeadSyncRequest(
    syncMarker: String?,
    objects: Data.Objects,
    deletedIds: Data.DeletedIds
) {
    /**
     * Built from the constructor's syncMarker with debug fixed to false; because meta is a var, a
     * caller can replace it with a Meta whose debug is true after construction.
     */
    var meta: Meta = Meta(syncMarker = syncMarker, debug = false)
    /**
     * Also a var; both constructor arguments are wrapped as given, so empty maps or sets pass
     * through as empty collections.
     */
    var data: Data = Data(objects = objects, deletedIds = deletedIds)

    class Meta(
        val syncMarker: String?,
        val debug: Boolean
    )

    class Data(
        val objects: Objects,
        val deletedIds: DeletedIds
    ) {
        // Each map holds records of one type under string keys, and each map has the same property
        // name as its matching set in DeletedIds.
        class Objects(
            val leads: Map<String, Lead>,
            val leadAddresses: Map<String, LeadAddress>,
            val leadContacts: Map<String, LeadContact>,
            val leadStatusRecords: Map<String, LeadStatusRecords>,
            val leadOwnerRecords: Map<String, LeadOwnerRecords>,
            val leadAppointments: Map<String, LeadAppointment>,
            val leadFiles: Map<String, LeadFile>,
            val leadFormData: Map<String, LeadFormData>,
            val leadFormStatusRecords: Map<String, LeadFormStatusRecord>
        ) {
            /**
             * formData is a JSONObject, so this class fixes no schema for its contents.
             */
            class Lead(
                val businessName: String,
                val note: String,
                val formData: JSONObject,
                val visibleCreated: String,
                val visibleModified: String
            )

            /**
             * Only the two coordinates may be null; every address text field must be a non-null
             * string.
             */
            class LeadAddress(
                val latitude: Double?,
                val longitude: Double?,
                val street1: String,
                val street2: String,
                val city: String,
                val state: String,
                val postalCode: String,
                val country: String,
                val leadId: String
            )

            /**
             * dateOfBirth is the only nullable field here, and no range is enforced on sortOrder.
             */
            class LeadContact(
                val leadId: String,
                val firstName: String,
                val lastName: String,
                val dateOfBirth: String?,
                val email: String,
                val phonePrimary: String,
                val phoneSecondary: String,
                val ssn: String,
                val sortOrder: Int
            )

            class LeadStatusRecords(
                val leadId: String,
                val leadStatusId: String,
                val visibleCreated: String,
                val changedByUserId: String
            )

            class LeadOwnerRecords(
                val leadId: String,
                val userId: String,
                val visibleCreated: String,
                val changedByUserId: String
            )

            class LeadAppointment(
                val leadId: String,
                val appointmentTime: String,
                val calEventId: String?
            )

            class LeadFile(
                val leadId: String,
                val filename: String,
                val title: String,
                val mediaType: String,
                val visibleCreated: String,
                val userId: String,
                val overwrite: Boolean
            )

            class LeadFormData(
                val formId: String,
                val leadId: String,
                val formData: JSONObject
            )

            /**
             * All four custom fields are nullable, and customColor is held as an Int.
             */
            class LeadFormStatusRecord(
                val leadFormDataId: String,
                val identifier: String,
                val visibleCreated: String,
                val customColor: Int?,
                val customEvent: String?,
                val customState: String?,
                val customDescription: String?
            )
        }

        class DeletedIds(
            val leads: Set<String>,
            val leadAddresses: Set<String>,
            val leadContacts: Set<String>,
            val leadStatusRecords: Set<String>,
            val leadOwnerRecords: Set<String>,
            val leadAppointments: Set<String>,
            val leadFiles: Set<String>,
            val leadFormData: Set<String>,
            val leadFormStatusRecords: Set<String>
        )
    }
}
