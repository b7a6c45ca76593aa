/*
 * Flattens a LeadSyncResponse into non-null fields in a single init pass. Any missing meta,
 * settings, permanentIds, deletedIds or objects branch, and any missing entry within them, is
 * replaced with a default: true, false, an empty string, a new JSONObject, or an empty map or set.
 * Collections and JSONObjects that are present are assigned as they are, not copied.
 * validationSuccessful is stored as passed in and is never read by this class, so the same
 * defaults apply whether or not validation succeeded. Only completed is a var and may be changed
 * after construction.
 */
package com.ralsario.android.services.datalayer

import com.ralsario.android.services.api.LeadSyncResponse
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.Lead
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadAddress
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadAppointment
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadContact
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadFile
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadFormData
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadFormStatusRecord
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadOwnerRecord
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadStatus
import com.ralsario.android.services.api.LeadSyncResponse.Data.Objects.LeadStatusRecord
import org.json.JSONObject

/**
 * The LeadSyncValidated class contain validated data from LeadSyncResponse
 */
class LeadSyncValidated(
    response: LeadSyncResponse,
    val validationSuccessful: Boolean
) {
    // meta
    var completed: Boolean
    /**
     * Empty string when meta is null or carries no syncMarker.
     */
    val syncMarker: String
    /**
     * False when meta or the flag is absent, the opposite default from completed.
     */
    val deleteAllSharedLeads: Boolean

    // data.settings
    val leadFormDefinitions: JSONObject
    /**
     * Both settings objects become a fresh empty JSONObject when data, settings or the entry is
     * null, so each instance gets its own and mutating one does not affect another.
     */
    val dataPointKey: JSONObject

    // data.permanentIds
    val permanentIdLeads: Map<String, String>
    /**
     * permanentIds covers eight kinds. Lead statuses and lead files have no entry here, unlike
     * deletedIds and objects, which cover ten kinds each.
     */
    val permanentIdLeadAddresses: Map<String, String>
    val permanentIdLeadContacts: Map<String, String>
    val permanentIdLeadStatusRecords: Map<String, String>
    val permanentIdLeadOwnerRecords: Map<String, String>
    val permanentIdLeadAppointments: Map<String, String>
    val permanentIdLeadFormData: Map<String, String>
    val permanentIdLeadFormStatusRecords: Map<String, String>

    // data.deletedIds
    val deletedIdsLeadStatuses: Set<String>
    val deletedIdsLeads: Set<String>
    val deletedIdsLeadAddresses: Set<String>
    val deletedIdsLeadContacts: Set<String>
    val deletedIdsLeadStatusRecords: Set<String>
    val deletedIdsLeadOwnerRecords: Set<String>
    val deletedIdsLeadAppointments: Set<String>
    val deletedIdsLeadFiles: Set<String>
    val deletedIdsLeadFormData: Set<String>
    val deletedIdsLeadFormStatusRecords: Set<String>

    // data.objects
    val leadStatuses: Map<String, LeadStatus>
    val leads: Map<String, Lead>
    val leadAddresses: Map<String, LeadAddress>
    val leadContacts: Map<String, LeadContact>
    val leadStatusRecords: Map<String, LeadStatusRecord>
    val leadOwnerRecords: Map<String, LeadOwnerRecord>
    val leadAppointments: Map<String, LeadAppointment>
    val leadFiles: Map<String, LeadFile>
    val leadFormData: Map<String, LeadFormData>
    val leadFormStatusRecords: Map<String, LeadFormStatusRecord>

    init {
        val meta = response.meta
        // A null meta or a null completed flag yields true; only an explicit false from the
        // response makes completed false.
        this.completed = meta?.completed ?: true
        this.syncMarker = meta?.syncMarker ?: ""
        this.deleteAllSharedLeads = meta?.deleteAllSharedLeads ?: false

        val data = response.data
        // The non-null smart cast on data.settings in the next line compiles only because settings
        // is a stable val property checked in the same condition.
        this.leadFormDefinitions = if (data != null && data.settings != null) {
            data.settings.leadFormDefinitions ?: JSONObject()
        } else {
            JSONObject()
        }
        this.dataPointKey = if (data != null && data.settings != null) {
            data.settings.dataPointKey ?: JSONObject()
        } else {
            JSONObject()
        }
        // Each line resolves to the matching permanentIds entry when every link is non-null, else
        // emptyMap(). For example, data present but permanentIds null gives an empty
        // permanentIdLeads, and the other seven permanentId maps are empty too.
        this.permanentIdLeads = if (data != null) data.permanentIds?.leads ?: emptyMap() else emptyMap()
        this.permanentIdLeadAddresses = if (data != null) data.permanentIds?.leadAddresses ?: emptyMap() else emptyMap()
        this.permanentIdLeadContacts = if (data != null) data.permanentIds?.leadContacts ?: emptyMap() else emptyMap()
        this.permanentIdLeadStatusRecords = if (data != null) data.permanentIds?.leadStatusRecords ?: emptyMap() else emptyMap()
        this.permanentIdLeadOwnerRecords = if (data != null) data.permanentIds?.leadOwnerRecords ?: emptyMap() else emptyMap()
        this.permanentIdLeadAppointments = if (data != null) data.permanentIds?.leadAppointments ?: emptyMap() else emptyMap()
        this.permanentIdLeadFormData = if (data != null) data.permanentIds?.leadFormData ?: emptyMap() else emptyMap()
        this.permanentIdLeadFormStatusRecords = if (data != null) data.permanentIds?.leadFormStatusRecords ?: emptyMap() else emptyMap()
        // Deleted-id sets follow the same rule, falling back to emptySet() whenever data,
        // deletedIds or the entry is null.
        this.deletedIdsLeadStatuses = if (data != null) data.deletedIds?.leadStatuses ?: emptySet() else emptySet()
        this.deletedIdsLeads = if (data != null) data.deletedIds?.leads ?: emptySet() else emptySet()
        this.deletedIdsLeadAddresses = if (data != null) data.deletedIds?.leadAddresses ?: emptySet() else emptySet()
        this.deletedIdsLeadContacts = if (data != null) data.deletedIds?.leadContacts ?: emptySet() else emptySet()
        this.deletedIdsLeadStatusRecords = if (data != null) data.deletedIds?.leadStatusRecords ?: emptySet() else emptySet()
        this.deletedIdsLeadOwnerRecords = if (data != null) data.deletedIds?.leadOwnerRecords ?: emptySet() else emptySet()
        this.deletedIdsLeadAppointments = if (data != null) data.deletedIds?.leadAppointments ?: emptySet() else emptySet()
        this.deletedIdsLeadFiles = if (data != null) data.deletedIds?.leadFiles ?: emptySet() else emptySet()
        this.deletedIdsLeadFormData = if (data != null) data.deletedIds?.leadFormData ?: emptySet() else emptySet()
        this.deletedIdsLeadFormStatusRecords = if (data != null) data.deletedIds?.leadFormStatusRecords ?: emptySet() else emptySet()
        // Objects use the same fallback. An id can appear both here and in a deletedIds set, and
        // this class keeps both as given without reconciling them.
        this.leadStatuses = if (data != null) data.objects?.leadStatuses ?: emptyMap() else emptyMap()
        this.leads = if (data != null) data.objects?.leads ?: emptyMap() else emptyMap()
        this.leadAddresses = if (data != null) data.objects?.leadAddresses ?: emptyMap() else emptyMap()
        this.leadContacts = if (data != null) data.objects?.leadContacts ?: emptyMap() else emptyMap()
        this.leadStatusRecords = if (data != null) data.objects?.leadStatusRecords ?: emptyMap() else emptyMap()
        this.leadOwnerRecords = if (data != null) data.objects?.leadOwnerRecords ?: emptyMap() else emptyMap()
        this.leadAppointments = if (data != null) data.objects?.leadAppointments ?: emptyMap() else emptyMap()
        this.leadFiles = if (data != null) data.objects?.leadFiles ?: emptyMap() else emptyMap()
        this.leadFormData = if (data != null) data.objects?.leadFormData ?: emptyMap() else emptyMap()
        this.leadFormStatusRecords = if (data != null) data.objects?.leadFormStatusRecords ?: emptyMap() else emptyMap()
    }
}
