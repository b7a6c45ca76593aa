package com.ralsario.android.sales.universal.sync.leads

import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.model.LeadContact
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.model.LeadOwnerRecord
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.services.datalayer.LeadSyncValidated
import io.reactivex.rxjava3.subjects.PublishSubject
import org.greenrobot.greendao.query.Query

open class LeadUpdater : DataLayerUpdater() {

    /**
     * Every list defaults to empty, so a caller sets only the kinds it has.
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

    class Page(
            val data: LeadSyncValidated, val requestData : RequestData
    ) {
        var updatedLeads: List<Lead> = emptyList()
        var createdLeads: List<Lead> = emptyList()
        var deletedLeads: List<Lead> = emptyList()

        // Form Data
        var updatedFormData: List<FormData> = emptyList()
        var createdFormData: List<FormData> = emptyList()
        var deletedFormData: List<FormData> = emptyList()

        // Status records
        var createdFormStatusRecords : List<FormStatusRecord> = emptyList()

        var addressesToGeocode : List<LeadAddress> = emptyList()
        /**
         * Starts true and stays true unless set to false.
         */
        var creationSuccessful = true
    }

    // Addresses with coordinates but no address text are reverse geocoded;
    // addresses with text but missing or zero coordinates are geocoded.
    private fun geocodeLeads(addresses: List<LeadAddress>) {
        for (address in addresses) {
            // Only null or both-exactly-zero counts as missing, so a point with one zero
            // coordinate, such as latitude 0.0 with a real longitude, is kept as geocoded.
            val unGeocoded = address.longitude == null ||
                    address.latitude == null ||
                    (address.longitude == 0.0 && address.latitude == 0.0) ||
                    (address.longitude == 0.0 && address.latitude == 0.0)

            // Each part must be empty for the address to count as blank; a whitespace-only part
            // still counts as text.
            val addressEmpty = address.street1.isEmpty() &&
                    address.street2.isEmpty() &&
                    address.city.isEmpty() &&
                    address.state.isEmpty() &&
                    address.postalCode.isEmpty()

            // The two checks exclude each other, so an address joins at most one queue. Having
            // neither text nor coordinates, or having both, queues nothing.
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
         * A PublishSubject gives subscribers only the files emitted after they subscribe; earlier
         * ones are not replayed.
         */
        internal val leadUpdateScreenSubject: PublishSubject<LeadFile> = PublishSubject.create()
    }

    companion object {
        /**
         * Shared across all instances and null until assigned.
         */
        var uploadFilesQuery : Query<LeadFile>? = null
    }
}
