/*
 * Declares the remote operations of a data layer for leads, areas, routes, locations, organization
 * users, map overlay metadata, files, news and chat data. Most sync methods take a nullable sync
 * marker together with the locally changed objects and the ids deleted locally, and return a
 * validated result wrapped in an RxJava Single. Other methods are suspend functions and must be
 * called from a coroutine.
 */
package com.ralsario.android.services.datalayer

import android.graphics.Bitmap

import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.AreaUserHistory
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.model.LeadContact
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.model.LeadOwnerRecord
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.StreamChatData
import com.ralsario.android.sales.universal.model.WayPoint
import com.ralsario.android.services.api.LocationSyncRequest
import com.ralsario.android.services.api.NewsSyncResponse

import io.reactivex.rxjava3.core.Single

import java.io.File

interface RalsaRioService {
    /**
     * Returns Unit, so this method gives the caller no result or completion signal.
     */
    fun enqueueOverlayDownloadInDownloadManager(
        fileId: String,
        destination: File,
        mapOverlayId: String
    )

    suspend fun fetchUserMessage(lastSyncMarker: String?, readNewsIds: List<String>): NewsSyncResponse

    fun getLead(leadId: String): Single<LeadSyncValidated>

    @Throws(OfflineException::class)
    suspend fun getStreamChatData(): StreamChatData

    fun postLeadFile(leadFile: LeadFile): Single<PostLeadFileValidated>

    suspend fun postRemoteSign(formDataId: String): RemoteSignValidated

    fun recordUserEmail(email: String): Single<Boolean>

    /**
     * Here the deleted-id sets are nullable, unlike in syncRoutes and syncLeads, so callers may
     * pass null instead of an empty set.
     */
    fun syncAreas(
        syncMarker: String?,
        syncedAreas: List<Area>,
        syncedAreaUserHistories: List<AreaUserHistory>,
        deletedAreaIds: Set<String>?,
        deletedAreaUserHistoryIds: Set<String>?
    ): Single<AreaSyncValidated>

    fun syncLeadStatusIcon(leadStatusId: String): Single<Bitmap>

    /**
     * Each of the nine object lists has a matching deleted-id list, in the same order. The
     * deleted-id lists are all List<String>, so swapping two of them still compiles.
     */
    fun syncLeads(
        syncMarker: String?,
        leadList: List<Lead>,
        leadAddressList: List<LeadAddress>,
        leadContactList: List<LeadContact>,
        leadStatusRecordList: List<LeadStatusRecord>,
        leadOwnerRecordList: List<LeadOwnerRecord>,
        leadAppointmentList: List<LeadAppointment>,
        leadFileList: List<LeadFile>,
        leadFormDataList: List<FormData>,
        leadFormStatusRecordList: List<FormStatusRecord>,
        deletedIdLeads: List<String>,
        deletedIdLeadAddresses: List<String>,
        deletedIdsLeadContacts: List<String>,
        deletedIdsLeadStatusRecords: List<String>,
        deletedIdsLeadOwnerRecords: List<String>,
        deletedIdsLeadAppointments: List<String>,
        deletedIdsLeadFiles: List<String>,
        deletedIdsLeadFormData: List<String>,
        deletedIdsLeadFormStatusRecords: List<String>
    ): Single<LeadSyncValidated>

    /**
     * Both parameters are nullable, so a call may carry neither a marker nor any locations.
     */
    fun syncLocation(
        syncMarker: String?,
        locations: Map<String, LocationSyncRequest.Location>?
    ): Single<LocationSyncValidated>

    fun syncMapOverlayMetadata(syncMarker: String?): Single<MapOverlaySyncValidated>

    fun syncOrgUsers(syncMarker: String?): Single<OrganizationSyncValidated>

    /**
     * Sets are used rather than lists, so routes or waypoints that are equal by equals() are sent
     * only once.
     */
    fun syncRoutes(
        syncMarker: String?,
        routeSet: Set<Route>,
        wayPointSet: Set<WayPoint>,
        deletedRouteIds: Set<String>,
        deletedWayPointIds: Set<String>
    ): Single<RouteSyncValidated>
}
