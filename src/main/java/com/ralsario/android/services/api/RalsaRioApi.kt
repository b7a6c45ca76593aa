/*
 * Declares the HTTP endpoints of the app's backend as a Retrofit interface, and Retrofit builds
 * the implementation at runtime from the annotations. Older endpoints return RxJava Singles, which
 * emit one parsed body or an error when subscribed. Newer ones are suspend functions that return
 * the parsed body directly inside a coroutine. Path parameters are filled into the URL template,
 * and @Body objects are serialized by whatever converter the Retrofit instance was built with. No
 * call depends on another, so they can be made in any order.
 */
package com.ralsario.android.services.api

import android.graphics.Bitmap

import com.ralsario.android.sales.universal.model.StreamChatData
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CancelAppointmentRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CancelAppointmentResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CreateAppointmentRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CreateAppointmentResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.RescheduleAppointmentRequest
import com.ralsario.android.util.rx.Complete

import io.reactivex.rxjava3.core.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface RalsaRioApi {

    /**
     * Returning Bitmap only works if the Retrofit instance has a converter that can decode a
     * response body into a Bitmap; without one, Retrofit fails when it creates this method's call.
     */
    @GET("/LeadStatus/icon/{leadStatusId}")
    fun getLeadStatusIcon(@Path("leadStatusId") leadStatusId: String): Single<Bitmap>

    @Multipart
    @POST("/app/lead/{leadId}/file/save")
    fun postLeadFile(
        @Path("leadId") leadId: String,
        @Part("clientUniqueId") clientUniqueId: RequestBody,
        @Part("title") title: RequestBody,
        @Part("visibleCreated") visibleCreated: RequestBody,
        @Part("overwrite") overwrite: RequestBody,
        @Part file: MultipartBody.Part
    ): Single<PostLeadFileResponse>

    /**
     * The email goes into the URL path, where Retrofit percent-encodes it by default rather than
     * sending it as a query or body.
     */
    @GET("/open/user/checkUser/{email}")
    fun recordUserEmail(@Path("email") email: String): Single<Complete>

    /**
     * Each sync endpoint posts a request object and gets back its matching response type; how both
     * are read and written is left to the configured converter.
     */
    @POST("/app/areas/sync")
    fun syncAreas(@Body request: AreaSyncRequest): Single<AreaSyncResponse>

    @POST("/app/leads/sync")
    fun syncLeads(@Body request: LeadSyncRequest): Single<LeadSyncResponse>

    @POST("/app/routes/sync")
    fun syncRoutes(@Body request: RouteSyncRequest): Single<RouteSyncResponse>

    @POST("/app/location/sync")
    fun syncLocations(@Body request: LocationSyncRequest): Single<LocationSyncResponse>

    @POST("/app/mapOverlay/sync")
    fun syncMapOverlayMetadata(@Body request: MapOverlaySyncRequest): Single<MapOverlaySyncResponse>

    @POST("/app/user/sync")
    fun syncOrgUsers(@Body request: OrganizationSyncRequest): Single<OrganizationSyncResponse>

    /**
     * Only the nested Data type is parsed here, so the response body must be that object itself
     * rather than a full LeadSyncResponse.
     */
    @GET("/app/lead/{leadId}")
    fun getLead(@Path("leadId") leadId: String): Single<LeadSyncResponse.Data>

    /**
     * For suspend functions Retrofit returns the body itself and throws on network failure or on a
     * non-2xx status, so callers must catch instead of reading an error value.
     */
    @POST("/app/news/sync")
    suspend fun syncNewsMessages(@Body newsRequest: NewsSyncRequest): NewsSyncResponse

    /**
     * Unlike the paths that start with "/", this relative path is resolved against the base URL
     * including its path, not against the host root.
     */
    @POST("scheduling/create/appointment")
    suspend fun createAppointment(
        @Body createAppointmentRequest: CreateAppointmentRequest
    ): CreateAppointmentResponse

    /**
     * Rescheduling reuses CreateAppointmentResponse as its reply type.
     */
    @POST("scheduling/reschedule")
    suspend fun rescheduleAppointment(
        @Body rescheduleAppointmentRequest: RescheduleAppointmentRequest
    ): CreateAppointmentResponse

    @POST("scheduling/appointment/cancel")
    suspend fun cancelAppointment(
        @Body cancelAppointmentRequest: CancelAppointmentRequest
    ): CancelAppointmentResponse

    @POST("scheduling/appointment/availability/self")
    suspend fun fetchAvailableTimesForSelf(
        @Body schedulerRequestBody: OnschedRequest
    ): OnschedResponse

    @POST("scheduling/appointment/availability/others")
    suspend fun fetchAvailableTimesForOthers(
        @Body schedulerRequestBody: OnschedRequest
    ): OnschedResponse

    /**
     * A Kotlin caller that omits timestamp sends 0 in the path. The raw ResponseBody is not
     * converted, so the caller reads the bytes and must close it.
     */
    @GET("/app/users/{userId}/photo/timestamp/{timestamp}")
    suspend fun getUserPhoto(
        @Path("userId") userId: String,
        @Path("timestamp") timestamp: Long = 0
    ): ResponseBody

    /**
     * Sends a POST with no request body.
     */
    @POST("/app/stream/chat/token")
    suspend fun getStreamChatData(): StreamChatData

    /**
     * Only the formDataId in the path is sent, with no request body.
     */
    @POST("/app/remoteDigitalContract/{formDataId}")
    suspend fun postRemoteSign(@Path("formDataId") formDataId: String): RemoteSignResponse

    @POST("/ext/register/freemium/user")
    suspend fun registerFreemiumUser(
        @Body newFreemiumUser: FreemiumProfileRequest
    ): FreemiumRegistrationResponse

}
