/*
 * Turns locally stored sales records (areas, leads and their child records, routes, map overlays,
 * users, locations and news) into API request objects and sends them through a lazily built
 * Retrofit API, returning RxJava Singles or suspend results. Most Rx calls follow the same path.
 * They pass through onConnectedOrError first, which fails with OfflineException when offline. They
 * then call the API, check the response with a Validatable validator via
 * ServiceValidation.validate, log validation failures with postValidationError, and wrap the
 * response in a Validated type. Two suspend methods check connectivity synchronously and run on
 * the IO dispatcher instead. Overlay file downloads bypass Retrofit and go to the system
 * DownloadManager with the same API headers.
 */
package com.ralsario.android.services.datalayer

import android.app.DownloadManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Pair
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.DownloadBroadcastReceiver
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
import com.ralsario.android.services.InternetConnectivityService
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.services.api.AreaSyncRequest
import com.ralsario.android.services.api.BenchmarkedRalsaRioApi
import com.ralsario.android.services.api.Data
import com.ralsario.android.services.api.LeadSyncRequest
import com.ralsario.android.services.api.LeadSyncResponse
import com.ralsario.android.services.api.LocationSyncRequest
import com.ralsario.android.services.api.MapOverlaySyncRequest
import com.ralsario.android.services.api.MapOverlaySyncResponse
import com.ralsario.android.services.api.NewsRequestMetaData
import com.ralsario.android.services.api.NewsSyncRequest
import com.ralsario.android.services.api.NewsSyncResponse
import com.ralsario.android.services.api.OrganizationSyncRequest
import com.ralsario.android.services.api.OrganizationSyncResponse
import com.ralsario.android.services.api.RequestReadIds
import com.ralsario.android.services.api.RouteSyncRequest
import com.ralsario.android.services.api.RouteSyncResponseValidator
import com.ralsario.android.services.api.RalsaRioApi
import com.ralsario.android.services.api.RalsaRioHeaders
import com.ralsario.android.services.api.validation.AreaSyncResponseValidator
import com.ralsario.android.services.api.validation.GetLeadResponseValidator
import com.ralsario.android.services.api.validation.LeadSyncResponseValidator
import com.ralsario.android.services.api.validation.LocationSyncResponseValidator
import com.ralsario.android.services.api.validation.MapOverlaySyncResponseValidator
import com.ralsario.android.services.api.validation.OrganizationSyncResponseValidator
import com.ralsario.android.services.api.validation.PostLeadFileResponseValidator
import com.ralsario.android.services.api.validation.Validatable
import com.ralsario.android.services.api.validation.Validation
import com.ralsario.android.services.api.validation.ValidationException
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.toIso8601DateTimeString
import com.ralsario.android.util.rx.Complete
import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import java.io.File
import java.util.NoSuchElementException
import java.util.concurrent.Callable

/**
 * Keeps no mutable state of its own besides the lazily created API. The base URL comes from
 * apiEndpoint, request headers from ralsaRioHeaders, and the connectivity gate from
 * internetConnectivityService.
 */
class RalsaRioServiceImpl(
    private val retrofitBuilder: Retrofit.Builder,
    private val ralsaRioHeaders: RalsaRioHeaders,
    private val internetConnectivityService: InternetConnectivityService,
    private val apiEndpoint: ApiEndpoint
) : RalsaRioService {

    /**
     * Created on first access, so the data layer URL is read once, and later changes to
     * apiEndpoint.current do not affect this instance. A null dataLayerUrl throws at that first
     * access. The overlay download path, by contrast, reads apiEndpoint.current on every call.
     */
    private val ralsaRioApi: RalsaRioApi by lazy {
        BenchmarkedRalsaRioApi.fetchDefaultRalsaRioApiService(
            retrofitBuilder,
            apiEndpoint.current.dataLayerUrl!!
        )
    }

    /**
     * Delegates to validatedSyncEndpoint with three steps: the request built from syncMarker,
     * MapOverlaySyncResponseValidator, and the MapOverlaySyncValidated wrapper. The name string is
     * used only in the logged error message.
     */
    override fun syncMapOverlayMetadata(syncMarker: String?): Single<MapOverlaySyncValidated> {
        return validatedSyncEndpoint<MapOverlaySyncResponse, MapOverlaySyncValidated>("syncMapOverlayMetadata",
            { ralsaRioApi.syncMapOverlayMetadata(MapOverlaySyncRequest(syncMarker)) },
            { MapOverlaySyncResponseValidator(it) },
            { MapOverlaySyncValidated(it) })
    }

    /**
     * Same pipeline as syncMapOverlayMetadata, with the organization user request, validator and
     * wrapper swapped in.
     */
    override fun syncOrgUsers(syncMarker: String?): Single<OrganizationSyncValidated> {
        return validatedSyncEndpoint<OrganizationSyncResponse, OrganizationSyncValidated>("syncOrgUsers",
            { ralsaRioApi.syncOrgUsers(OrganizationSyncRequest(syncMarker)) },
            { OrganizationSyncResponseValidator(it) },
            { OrganizationSyncValidated(it) })
    }

    /**
     * Written inline rather than through validatedSyncEndpoint, but it keeps the same order:
     * connectivity gate, request, validation, error logging, wrapping. A null locations map is put
     * into the request unchanged.
     */
    override fun syncLocation(
        syncMarker: String?,
        locations: Map<String, LocationSyncRequest.Location>?
    ): Single<LocationSyncValidated> =
        onConnectedOrError()
            .flatMap { ralsaRioApi.syncLocations(LocationSyncRequest(syncMarker, locations)) }
            .map {
                // validate throws ValidationException on failure, which turns the Single into an
                // error; a valid response passes through unchanged.
                ServiceValidation.validate(LocationSyncResponseValidator(it))
                it
            }
            .doOnError { t -> ServiceValidation.postValidationError("Invalid LocationSyncResponse: ${t.message}", t) }
            .map { LocationSyncValidated(it) }

    override fun enqueueOverlayDownloadInDownloadManager(
        fileId: String,
        destination: File,
        mapOverlayId: String
    ) {
        // fromCallable with no scheduler runs the enqueue on the subscribing thread, so it happens
        // synchronously inside this call. Failures go to the error handler and are logged, so this
        // method does not throw them to its caller.
        Observable.fromCallable {
            realEnqueueOverlayDownloadInDownloadManager(fileId, destination, mapOverlayId)
            // The callable needs a non-null value to emit; the sentinel is that value, and the
            // empty onNext handler discards it.
            Complete.SENTINEL
        }.subscribe({}, { throwable ->
            Log.exception(Exception("Error queueing overlay download in download manager", throwable))
        })
    }

    /**
     * Unlike the sync calls, this goes straight to the API, with no connectivity gate and no
     * validation.
     */
    override fun syncLeadStatusIcon(leadStatusId: String): Single<Bitmap> =
        ralsaRioApi.getLeadStatusIcon(leadStatusId)

    /**
     * Maps the server's answer to whether the email was newly recorded. An HTTP 404 gives true,
     * and a response with a body or an empty response gives false; any other error is passed on.
     * The Single is turned into a Flowable and materialized so that errors become ordinary items
     * that can be rewritten as values, and dematerialize turns them back into signals. For
     * example, a body response gives [OnNext, OnComplete], which is rewritten to [OnNext(false),
     * OnComplete], and singleOrError yields false.
     */
    override fun recordUserEmail(email: String): Single<Boolean> =
        onConnectedOrError()
            .flatMap { ralsaRioApi.recordUserEmail(email) }
            .toFlowable()
            .materialize()
            .map { notification ->
                when {
                    // Forward the completion as is.
                    notification.isOnComplete -> Notification.createOnComplete<Boolean>()

                    // A response with a body means the user was already registered.
                    notification.isOnNext -> Notification.createOnNext(false)

                    else -> {
                        // An error notification is the last item of the materialized stream, which
                        // then completes normally. Rewriting it as OnNext therefore leaves exactly
                        // one item for singleOrError, so a 404 yields true. Errors that match
                        // neither case are re-created as OnError and surface from the returned
                        // Single.
                        when {
                            // 404 response means the email was registered now.
                            isHttpErrorWithStatus(notification.error, HTTP_NOT_FOUND) ->
                                Notification.createOnNext(true)

                            // Empty (204) response means the user was already registered.
                            notification.error is NoSuchElementException ->
                                Notification.createOnNext(false)

                            else -> Notification.createOnError(notification.error!!)
                        }
                    }
                }
            }
            .dematerialize<Boolean> { it }
            .singleOrError()

    /**
     * Converts areas and area user histories into maps keyed by server or client unique id, with
     * polygon points and timestamps in whole seconds, then sends them together with the deleted
     * ids. The request is built eagerly when this method is called, before anything subscribes.
     */
    override fun syncAreas(
        syncMarker: String?,
        syncedAreas: List<Area>,
        syncedAreaUserHistories: List<AreaUserHistory>,
        deletedAreaIds: Set<String>?,
        deletedAreaUserHistoryIds: Set<String>?
    ): Single<AreaSyncValidated> {
        val areas = mutableMapOf<String, AreaSyncRequest.Data.Objects.Area>()

        syncedAreas.forEach {
            val mapPoints = mutableListOf<AreaSyncRequest.Data.Objects.Area.Point>()
            // Every map point must have a non-null latitude and longitude. A null throws here,
            // outside the try below, and fails the whole call rather than skipping only this area.
            for (mapPoint in it.mapPoints) {
                mapPoints.add(
                    AreaSyncRequest.Data.Objects.Area.Point(
                        mapPoint.latitude!!, mapPoint.longitude!!
                    )
                )
            }
            // Converts milliseconds to seconds by integer division, so 1_700_000_000_999 ms
            // becomes 1_700_000_000; a missing visibleModified stays null.
            val visibleModifiedTimeStamp: Long? =
                it.visibleModified?.let { vm -> vm.time / 1000 }

            // Only IllegalStateException is caught. When it is thrown while building the key or
            // the entry, nothing is stored, so the area is left out of the request and its fields
            // are logged.
            try {
                areas[it.serverIdOrClientUniqueId] =
                    AreaSyncRequest.Data.Objects.Area(
                        it.orgUnitId, mapPoints, it.visibleCreated.time / 1000, visibleModifiedTimeStamp
                    )
            } catch (ex: IllegalStateException) {
                // Debug dump of the skipped area's identifying fields; visibleModified is printed
                // as the seconds value computed above, not as a date.
                Log.d(
                    TAG, "Orphaned area: "
                            + "id=${it.id} "
                            + "clientUniqueId=${it.clientUniqueId} "
                            + "areaId=${it.areaId} "
                            + "dateCreated=${it.dateCreated} "
                            + "dateModified=${it.dateModified} "
                            + "orgUnitId=${it.orgUnitId} "
                            + "visibleCreated=${it.visibleCreated} "
                            + "visibleModified=${visibleModifiedTimeStamp}"
                )
                Log.exception(IllegalStateException("Area found without server or client unique ID, deleting...", ex))
            }
        }

        val areaUserHistories = mutableMapOf<String, AreaSyncRequest.Data.Objects.History>()

        syncedAreaUserHistories.forEach {
            // A history without a start date cannot be sent, so it is reported and skipped. The
            // labeled return ends only this iteration of forEach.
            val startDate = it.startDate ?: run {
                Log.exception(IllegalArgumentException("Tried to sync up a history with no start date. Skipping it. History ID: ${it.areaHistoryId} Area ID: ${it.assignedAreaId}"))
                return@forEach
            }
            val startDateTimeStamp: Long = startDate.time / 1000
            val endDate = it.endDate
            // Open-ended histories keep a null end timestamp.
            val endDateTimeStamp: Long? = endDate?.let { ed -> ed.time / 1000 }
            // As with areas, an IllegalStateException leaves this history out of the map after its
            // fields are logged.
            try {
                areaUserHistories[it.serverIdOrClientUniqueId] =
                    AreaSyncRequest.Data.Objects.History(
                        it.assignedAreaId,
                        it.userId,
                        startDateTimeStamp,
                        endDateTimeStamp
                    )
            } catch (ex: IllegalStateException) {
                Log.d(
                    TAG, "Orphaned area user history: "
                            + "id=${it.id} "
                            + "clientUniqueId=${it.clientUniqueId} "
                            + "areaHistoryId=${it.areaHistoryId} "
                            + "userId=${it.userId} "
                            + "startDate=${startDate} "
                            + "endDate=${endDate} "
                            + "dateModified=${it.dateModified} "
                            + "assignedAreaId=${it.assignedAreaId} "
                            + "areaUserHistoryCurrentAreaId=${it.areaUserHistoryCurrentAreaId} "
                            + "areaUserHistoryPastAreaId=${it.areaUserHistoryPastAreaId}"
                )
                Log.exception(IllegalStateException("Area user history found without server or client unique ID, deleting...", ex))
            }
        }
        // The deleted id sets are passed through as given, including null.
        val deletedIds =
            AreaSyncRequest.Data.DeletedIds(deletedAreaIds, deletedAreaUserHistoryIds)
        val request =
            AreaSyncRequest(syncMarker, areas, areaUserHistories, deletedIds)

        // Shared pipeline: connectivity gate, request, validation with AreaSyncResponseValidator,
        // error logging, then wrapping.
        return onConnectedOrError()
            .flatMap { ralsaRioApi.syncAreas(request) }
            .map {
                ServiceValidation.validate(AreaSyncResponseValidator(it))
                it
            }
            .doOnError { t -> ServiceValidation.postValidationError("Invalid AreaSyncResponse: ${t.message}", t) }
            .map { AreaSyncValidated(it) }
    }

    /**
     * Builds one keyed map per record type and sends them, with the deleted-id sets, in a single
     * request. Child records whose parent is missing are logged and left out, while the remaining
     * records are still sent. Unlike the other sync methods, a failed response validation does not
     * fail the Single; the result reaches LeadSyncValidated as a flag instead.
     */
    override fun syncLeads(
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
    ): Single<LeadSyncValidated> {
        // Initial capacity matches the input size. Keys come from serverIdOrClientUniqueId, so
        // when two leads share a key only the later one stays in the map. Dates are sent as ISO
        // 8601 strings.
        val leads = HashMap<String, LeadSyncRequest.Data.Objects.Lead>(leadList.size)
        leadList.forEach {
            leads[it.serverIdOrClientUniqueId] =
                LeadSyncRequest.Data.Objects.Lead(
                    it.businessName,
                    it.notes,
                    it.formDataJson,
                    it.visibleCreated.toIso8601DateTimeString(),
                    it.visibleModified.toIso8601DateTimeString()
                )
        }

        val leadAddresses = HashMap<String, LeadSyncRequest.Data.Objects.LeadAddress>(leadAddressList.size)
        leadAddressList.forEach {
            // Child records reference their lead by the lead's server or client unique id. Without
            // a lead there is nothing to reference, so the record is skipped through the labeled
            // return, which ends only this iteration.
            if (it.lead == null) {
                Log.exception(IllegalStateException("No lead found for address ${it.serverIdOrClientUniqueId}. Lead may have been deleted, but shouldn't continue to get logs for the same record"))
                return@forEach
            }
            leadAddresses[it.serverIdOrClientUniqueId] =
                LeadSyncRequest.Data.Objects.LeadAddress(
                    it.latitude,
                    it.longitude,
                    it.street1,
                    it.street2,
                    it.city,
                    it.state,
                    it.postalCode,
                    it.country,
                    it.lead.serverIdOrClientUniqueId
                )
        }

        // Same skip rule as for addresses; sortOrder is passed through as stored.
        val leadContacts = HashMap<String, LeadSyncRequest.Data.Objects.LeadContact>(leadContactList.size)
        leadContactList.forEach {
            if (it.lead == null) {
                Log.exception(IllegalStateException("No lead found for contact ${it.serverIdOrClientUniqueId}. Lead may have been deleted, but shouldn't continue to get logs for the same record"))
                return@forEach
            }
            leadContacts[it.serverIdOrClientUniqueId] =
                LeadSyncRequest.Data.Objects.LeadContact(
                    it.lead.serverIdOrClientUniqueId,
                    it.firstName,
                    it.lastName,
                    it.dateOfBirth,
                    it.email,
                    it.phonePrimary,
                    it.phoneSecondary,
                    it.ssn,
                    it.sortOrder
                )
        }

        // Owner and status records carry the lead reference, the creation time and the changing
        // user, and are skipped like the others when the lead is missing.
        val leadOwnerRecords = HashMap<String, LeadSyncRequest.Data.Objects.LeadOwnerRecords>(leadOwnerRecordList.size)
        leadOwnerRecordList.forEach {
            if (it.lead == null) {
                Log.exception(IllegalStateException("No lead found for owner record ${it.serverIdOrClientUniqueId}. Lead may have been deleted, but shouldn't continue to get logs for the same record"))
                return@forEach
            }
            leadOwnerRecords[it.serverIdOrClientUniqueId] =
                LeadSyncRequest.Data.Objects.LeadOwnerRecords(
                    it.lead.serverIdOrClientUniqueId,
                    it.userId,
                    it.visibleCreated.toIso8601DateTimeString(),
                    it.changedByUserId
                )
        }

        val leadStatusRecords = HashMap<String, LeadSyncRequest.Data.Objects.LeadStatusRecords>(leadStatusRecordList.size)
        leadStatusRecordList.forEach {
            if (it.lead == null) {
                Log.exception(IllegalStateException("No lead found for status record ${it.serverIdOrClientUniqueId}. Lead may have been deleted, but shouldn't continue to get logs for the same record"))
                return@forEach
            }
            leadStatusRecords[it.serverIdOrClientUniqueId] =
                LeadSyncRequest.Data.Objects.LeadStatusRecords(
                    it.lead.serverIdOrClientUniqueId,
                    it.leadStatusId,
                    it.visibleCreated.toIso8601DateTimeString(),
                    it.changedByUserId
                )
        }

        val leadAppointments = HashMap<String, LeadSyncRequest.Data.Objects.LeadAppointment>(leadAppointmentList.size)
        leadAppointmentList.forEach {
            if (it.lead == null) {
                Log.exception(IllegalStateException("No lead found for appointment ${it.serverIdOrClientUniqueId}. Lead may have been deleted, but shouldn't continue to get logs for the same record"))
                return@forEach
            }
            leadAppointments[it.serverIdOrClientUniqueId] =
                LeadSyncRequest.Data.Objects.LeadAppointment(
                    it.lead.serverIdOrClientUniqueId,
                    it.appointmentTime.toIso8601DateTimeString(),
                    it.calEventId
                )
        }

        // Files differ from the other child records: the map key is leadFileId and the lead
        // reference is lead.leadId, not the server or client unique ids.
        val leadFiles = HashMap<String, LeadSyncRequest.Data.Objects.LeadFile>(leadFileList.size)
        leadFileList.forEach {
            if (it.lead == null) {
                Log.exception(IllegalStateException("No lead found for file ${it.serverIdOrClientUniqueId}. Lead may have been deleted, but shouldn't continue to get logs for the same record"))
                return@forEach
            }
            leadFiles[it.leadFileId] =
                LeadSyncRequest.Data.Objects.LeadFile(
                    it.lead.leadId,
                    it.filename,
                    it.title,
                    it.mediaType,
                    it.visibleCreated.toIso8601DateTimeString(),
                    it.userId,
                    it.overwrite
                )
        }

        val leadFormData = HashMap<String, LeadSyncRequest.Data.Objects.LeadFormData>(leadFormDataList.size)
        leadFormDataList.forEach {
            // Form data holds a generic owner object, and only a Lead owner is sent here. Form
            // data attached to anything else, or to nothing, is logged and skipped.
            val lead = (it.`object` as? Lead)
            if (lead == null) {
                Log.exception(IllegalStateException("No lead found for form data ${it.serverIdOrClientUniqueId}. Lead may have been deleted, but shouldn't continue to get logs for the same record"))
                return@forEach
            }
            leadFormData[it.serverIdOrClientUniqueId] =
                LeadSyncRequest.Data.Objects.LeadFormData(
                    it.formId,
                    lead.serverIdOrClientUniqueId,
                    it.formDataJson
                )
        }

        val leadFormStatusRecords = HashMap<String, LeadSyncRequest.Data.Objects.LeadFormStatusRecord>(leadFormStatusRecordList.size)
        leadFormStatusRecordList.forEach {
            // Form status records hang off form data rather than a lead, and reference it by the
            // form data's server or client unique id.
            if (it.formData == null) {
                Log.exception(IllegalStateException("No form data found for form status record ${it.serverIdOrClientUniqueId}. Form data may have been deleted, but shouldn't continue to get logs for the same record"))
                return@forEach
            }
            leadFormStatusRecords[it.serverIdOrClientUniqueId] =
                LeadSyncRequest.Data.Objects.LeadFormStatusRecord(
                    it.formData.serverIdOrClientUniqueId,
                    it.identifier,
                    it.visibleCreated.toIso8601DateTimeString(),
                    it.customColor,
                    it.customEvent,
                    it.customState,
                    it.customDescription
                )
        }

        // The arguments are positional, so the order written here decides which map fills which
        // field of the request objects.
        val syncRequestObjects = LeadSyncRequest.Data.Objects(
            leads,
            leadAddresses,
            leadContacts,
            leadStatusRecords,
            leadOwnerRecords,
            leadAppointments,
            leadFiles,
            leadFormData,
            leadFormStatusRecords
        )

        // Each list becomes a hash set, so a duplicated id is sent only once.
        val syncRequestDeletedIds =
            LeadSyncRequest.Data.DeletedIds(
                deletedIdLeads.toHashSet(),
                deletedIdLeadAddresses.toHashSet(),
                deletedIdsLeadContacts.toHashSet(),
                deletedIdsLeadStatusRecords.toHashSet(),
                deletedIdsLeadOwnerRecords.toHashSet(),
                deletedIdsLeadAppointments.toHashSet(),
                deletedIdsLeadFiles.toHashSet(),
                deletedIdsLeadFormData.toHashSet(),
                deletedIdsLeadFormStatusRecords.toHashSet()
            )

        // The LeadSyncRequest is created inside flatMap, after the connectivity check succeeds;
        // the maps above are already built by then.
        return onConnectedOrError()
            .flatMap {
                ralsaRioApi.syncLeads(
                    LeadSyncRequest(
                        syncMarker,
                        syncRequestObjects,
                        syncRequestDeletedIds
                    )
                )
            }
            .map {
                // Validate sync response.
                val validationSuccess: Boolean = try {
                    // Any exception from validation, not only ValidationException, is caught and
                    // turned into false. The doOnError below therefore sees only failures from the
                    // connectivity check or the network call.
                    ServiceValidation.validate(LeadSyncResponseValidator(it))
                    true
                } catch (ex: Exception) {
                    false
                }

                // Return the response together with the validation result.
                return@map Pair(it, validationSuccess)
            }
            .doOnError { t -> ServiceValidation.postValidationError("Invalid LeadSyncResponse: ${t.message}", t) }
            .map {
                // first is the response and second is the validation flag.
                LeadSyncValidated(it.first, it.second)
            }
    }

    /**
     * Fetches a single lead and returns it in the same LeadSyncValidated shape that syncLeads
     * produces.
     */
    override fun getLead(leadId: String): Single<LeadSyncValidated> =
        onConnectedOrError()
            .flatMap { ralsaRioApi.getLead(leadId) }
            .map {
                // Unlike in syncLeads, a validation failure here fails the Single.
                ServiceValidation.validate(GetLeadResponseValidator(it))
                it
            }
            .doOnError { t -> ServiceValidation.postValidationError("Invalid GET lead response: ${t.message}", t) }
            .map {
                // Wrap the lead data in a sync response without further data
                val leadSyncResponse =
                    LeadSyncResponse(
                        it,
                        null
                    )

                // The flag is true because reaching this point means validation did not throw; the
                // second response field is null.
                return@map LeadSyncValidated(leadSyncResponse, true)
            }

    /**
     * Uploads a file as a multipart request, with its metadata sent as plain parts. All parts are
     * built when the method is called, so a null file, mediaType, visibleCreated or clientUniqueId
     * throws straight to the caller instead of arriving as a Single error. A missing leadId is
     * found only after subscription and becomes an error of the Single.
     */
    override fun postLeadFile(leadFile: LeadFile): Single<PostLeadFileValidated> {
        // The part name and the file name go into the form-data header. A media type string that
        // cannot be parsed leaves the body without a content type, because toMediaTypeOrNull
        // returns null.
        val filePart =
            MultipartBody.Part.createFormData(
                "fileUpload",
                leadFile.filename,
                leadFile.file!!.asRequestBody(leadFile.mediaType!!.toMediaTypeOrNull())
            )

        val clientUniqueId = (leadFile.clientUniqueId
            ?: throw RuntimeException("clientUniqueId was not set, cannot create LeadFile")).toRequestBody(null)
        // Text parts are created without a media type.
        val title = leadFile.title.toRequestBody(null)
        val visibleCreated = leadFile.visibleCreated!!.toIso8601DateTimeString().toRequestBody(null)
        // The overwrite flag is encoded as the string 1 or 0.
        val overwrite = (if (leadFile.overwrite) "1" else "0").toRequestBody(null)
        return onConnectedOrError()
            .flatMap {
                // Checked inside flatMap, so the RuntimeException is delivered through the Single.
                // postValidationError logs only ValidationException, so this error is not logged.
                val leadId = leadFile.lead.leadId
                    ?: throw RuntimeException("leadId is null, cannot create LeadFile")

                ralsaRioApi.postLeadFile(
                    leadId,
                    clientUniqueId,
                    title,
                    visibleCreated,
                    overwrite,
                    filePart
                )
            }
            .map {
                ServiceValidation.validate(PostLeadFileResponseValidator(it))
                it
            }
            .doOnError { t -> ServiceValidation.postValidationError("Invalid PostLeadFileResponse: ${t.message}", t) }
            .map { PostLeadFileValidated(it) }
    }

    /**
     * Calls the API directly, with no connectivity check or dispatcher switch, and converts the
     * response with toValidated.
     */
    override suspend fun postRemoteSign(formDataId: String): RemoteSignValidated {
        val response = ralsaRioApi.postRemoteSign(formDataId)
        return response.toValidated()
    }

    /**
     * Converts routes and their waypoints to the request format, keyed by idSafe, and sends them
     * with the deleted route ids. Each waypoint must be non-null and have a lead with a non-null
     * leadId; otherwise !! throws while the request is built, before the Single is returned.
     */
    override fun syncRoutes(
        syncMarker: String?,
        routeSet: Set<Route>,
        wayPointSet: Set<WayPoint>,
        deletedRouteIds: Set<String>,
        deletedWayPointIds: Set<String>
    ): Single<RouteSyncValidated> {
        val routesRequest: HashMap<String, RouteSyncRequest.Data.Objects.Route> = hashMapOf()

        routeSet.forEach {
            val routeWayPoints = it.wayPoints

            val wayPointRequest: MutableList<RouteSyncRequest.Data.Objects.Route.Waypoint> = ArrayList(routeWayPoints.size)
            // Waypoints keep the order of it.wayPoints, and each one also sends its own position
            // value.
            routeWayPoints.forEach { routeWayPoint ->
                val lead = routeWayPoint!!.wayPointLead!!
                val leadId = lead.leadId!!

                val waypoint =
                    RouteSyncRequest.Data.Objects.Route.Waypoint(
                        routeWayPoint.latitude,
                        routeWayPoint.longitude,
                        leadId,
                        routeWayPoint.address,
                        routeWayPoint.position
                    )
                wayPointRequest.add(waypoint)
            }

            val optionsRequest =
                RouteSyncRequest.Data.Objects.Route.Options(
                    it.avoidTolls,
                    it.avoidHighways,
                    it.avoidFerries,
                    it.fastestRoute
                )

            val routeRequest =
                RouteSyncRequest.Data.Objects.Route(
                    it.name,
                    it.visibleCreated.toIso8601DateTimeString(),
                    it.visibleModified.toIso8601DateTimeString(),
                    it.distance,
                    it.travelTime,
                    it.polylineOverview,
                    it.startLatitude,
                    it.startLongitude,
                    it.startAddress,
                    it.endLatitude,
                    it.endLongitude,
                    it.endAddress,
                    wayPointRequest,
                    optionsRequest
                )

            // When two routes share the same idSafe, only the later one stays in the map.
            routesRequest[it.idSafe] = routeRequest
        }

        val objects = RouteSyncRequest.Data.Objects(routesRequest)
        // Only deleted route ids are sent; deleted waypoint ids are not used.
        val deletedIds = RouteSyncRequest.Data.DeletedIds(deletedRouteIds.toList())
        // Data takes the deleted ids before the objects. The sync marker travels in a separate
        // meta block, unlike in the lead and area requests.
        val data = RouteSyncRequest.Data(deletedIds, objects)
        val meta = RouteSyncRequest.Meta(syncMarker)

        return onConnectedOrError()
            .flatMap { ralsaRioApi.syncRoutes(RouteSyncRequest(data, meta)) }
            .map {
                ServiceValidation.validate(RouteSyncResponseValidator(it))
                return@map it
            }
            .doOnError { t -> ServiceValidation.postValidationError("Invalid RouteSyncResponse: ${t.message}", t) }
            .map { RouteSyncValidated(it) }
    }

    /**
     * Checks connectivity once, synchronously, before the call and throws OfflineException when
     * offline; the API call itself runs on the IO dispatcher.
     */
    override suspend fun getStreamChatData(): StreamChatData {
        return if (internetConnectivityService.isConnected()) {
            withContext(Dispatchers.IO) {
                ralsaRioApi.getStreamChatData()
            }
        } else {
            throw OfflineException("No network connection")
        }
    }

    override suspend fun fetchUserMessage(
        syncMarker: String?,
        readIds: List<String>
    ): NewsSyncResponse {
        // The read message ids and the sync marker go into separate data and metadata blocks of
        // one request.
        val newsRequest = NewsSyncRequest(
            Data(RequestReadIds(readIds)),
            NewsRequestMetaData(syncMarker)
        )
        // Same offline gate and dispatcher switch as getStreamChatData.
        return if (internetConnectivityService.isConnected()) {
            withContext(Dispatchers.IO) {
                // runCatching lets a failure be logged before getOrThrow rethrows it unchanged.
                // Only ValidationException failures are actually logged by postValidationError.
                runCatching { ralsaRioApi.syncNewsMessages(newsRequest) }
                    .onFailure { error ->
                        ServiceValidation.postValidationError("Invalid News Messages Response: ${error.message}", error)
                    }
                    .getOrThrow()
            }
        } else {
            throw OfflineException("No network connection")
        }
    }

    /**
     * Shared helpers for the validation step; as a nested object it can be used without an
     * instance of the service.
     */
    object ServiceValidation {
        fun postValidationError(message: String, throwable: Throwable?) {
            // Only validation failures are logged, wrapped with the given message. Offline, HTTP
            // and other errors are not logged here, and each pipeline still forwards the error to
            // its subscriber.
            if (throwable is ValidationException) {
                val exception = Exception(message, throwable)
                Log.exception(exception)
            }
        }

        @Throws(ValidationException::class)
        fun validate(validatable: Validatable) {
            // A fresh Validation collects the problems the validatable reports.
            // throwIfValidationFailed runs after validate returns and turns a failed validation
            // into a ValidationException.
            val validation = Validation()
            validatable.validate(validation)
            validation.throwIfValidationFailed()
        }
    }

    /**
     * Returns false for null and for any throwable that is not an HttpException; an HttpException
     * with code 404 matches HTTP_NOT_FOUND.
     */
    private fun isHttpErrorWithStatus(t: Throwable?, status: Int) =
        t is HttpException && t.code() == status

    /**
     * Builds and enqueues a DownloadManager request for the overlay file through the application
     * context, then records the returned download id for mapOverlayId in
     * DownloadBroadcastReceiver.
     */
    private fun realEnqueueOverlayDownloadInDownloadManager(
        fileId: String,
        destination: File,
        mapOverlayId: String
    ) {
        val application = Application.getInstance()
        application.apply {
            // Build the request information
            val url: Uri =
                Uri.parse("${apiEndpoint.current.dataLayerUrl}mapOverlay/file/$fileId")
            // The URL above appends the file path directly to dataLayerUrl, so that base has to
            // end with a path separator.
            val request: DownloadManager.Request = DownloadManager.Request(url)

            // Add the RalsaRio headers to the request.
            val headers = ralsaRioHeaders.buildHeaders()
            // Each header from buildHeaders is copied onto the request, because DownloadManager
            // performs the HTTP request itself rather than through the Retrofit client.
            for ((key, value) in headers) {
                request.addRequestHeader(key, value)
            }

            // Disable download progress notification
            request.setVisibleInDownloadsUi(false)
            // VISIBILITY_HIDDEN, together with hiding the download from the downloads UI, keeps
            // the transfer out of sight. The platform allows this visibility only with the
            // DOWNLOAD_WITHOUT_NOTIFICATION permission.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)

            // Target destination
            request.setDestinationUri(Uri.fromFile(destination))

            // Start download
            val manager: DownloadManager =
                getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // enqueue returns an id at once, and the transfer continues in the background.
            val reference: Long = manager.enqueue(request)

            // The id is stored under mapOverlayId so it can later be matched to this overlay.
            DownloadBroadcastReceiver.setMyDownloadReference(mapOverlayId, reference)
        }
    }

    /**
     * Generic form of the sync pipeline. The request callable runs only after the connectivity
     * check succeeds, and the response is validated and passed through unchanged. Errors are
     * logged under name, and only then is the validated wrapper created. Because doOnError sits
     * before the last map, an exception from validatedObjectFactory still reaches the subscriber
     * but is not logged here.
     */
    private fun <Response : Any, Validated : Any> validatedSyncEndpoint(
        name: String,
        requestFunction: Callable<Single<Response>>,
        validatableFactory: Function<Response, Validatable>,
        validatedObjectFactory: Function<Response, Validated>
    ): Single<Validated> {
        return onConnectedOrError()
            .flatMap { requestFunction.call() }
            .map { response ->
                val validatable = validatableFactory.apply(response)
                ServiceValidation.validate(validatable)
                response
            }
            .doOnError { t -> ServiceValidation.postValidationError("Invalid response for $name: ${t.message}", t) }
            .map(validatedObjectFactory)
    }


    /**
     * Uses only the first connectivity value: take(1) then singleOrError. An observable that
     * completes without emitting fails with NoSuchElementException, and a false value fails with
     * OfflineException.
     */
    fun onConnectedOrError(): Single<Boolean> {
        return internetConnectivityService.connectionObservable()
            .take(1)
            .singleOrError()
            .flatMap {
                if (it) {
                    Single.just(true)
                } else {
                    Single.error(OfflineException("No network connection"))
                }
            }
    }

    companion object {
        private const val TAG = "RalsaRioServiceImpl"
        /**
         * Status that recordUserEmail treats as a newly recorded email.
         */
        private const val HTTP_NOT_FOUND = 404
    }
}
