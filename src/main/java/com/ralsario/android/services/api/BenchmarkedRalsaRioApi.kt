/*
 * Wraps any RalsaRioApi so that each call is forwarded unchanged to the wrapped instance, with its
 * elapsed wall-clock time reported to TrackerInjection.tracker under a fixed name. Calls that
 * return Single go through benchmarkSingle, which times from building the Single to its success
 * value. Suspend calls go through measureTimeMillis, which times the awaited call directly. The
 * companion factory builds the Retrofit-backed implementation and returns it already wrapped, so
 * callers only ever see the RalsaRioApi interface.
 */
package com.ralsario.android.services.api

import android.graphics.Bitmap

import com.ralsario.android.injection.util.TrackerInjection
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Path

/**
 * Decorator over the same interface it wraps: results and errors pass through untouched, and only
 * timing is added around each delegated call.
 */
class BenchmarkedRalsaRioApi(
        val wrapped: RalsaRioApi
) : RalsaRioApi {

	override fun syncRoutes(request: RouteSyncRequest): Single<RouteSyncResponse> {
		// Timing starts when this method builds the Single, not when it is subscribed, so any
		// delay before subscription is counted in the recorded duration.
		return benchmarkSingle("ApiSyncRoutes") {
			wrapped.syncRoutes(request)
		}
	}

	override fun getLeadStatusIcon(leadStatusId: String): Single<Bitmap> {
		return benchmarkSingle("ApiSyncLeadStatusIcon") {
			wrapped.getLeadStatusIcon(leadStatusId)
		}
	}

	override fun syncLeads(request: LeadSyncRequest): Single<LeadSyncResponse> {
		return benchmarkSingle("ApiSyncLeads") {
			wrapped.syncLeads(request)
		}
	}

	override fun getLead(leadId: String): Single<LeadSyncResponse.Data> {
		return benchmarkSingle("ApiGetLead") {
			wrapped.getLead(leadId)
		}
	}

	override fun postLeadFile(leadId: String,
			clientUniqueId: RequestBody,
			title: RequestBody,
			visibleCreated: RequestBody,
			overwrite: RequestBody,
			file: MultipartBody.Part): Single<PostLeadFileResponse> {
		return benchmarkSingle("ApiPostLeadFile") {
			wrapped.postLeadFile(leadId, clientUniqueId, title, visibleCreated, overwrite, file)
		}
	}

	/**
	 * The wrapped call suspends inside the inline lambda, so the measured time covers the whole
	 * awaited exchange rather than just starting it.
	 */
	override suspend fun postRemoteSign(formDataId: String): RemoteSignResponse {
		return measureTimeMillis(name = "ApiPostRemoteSign") {
			wrapped.postRemoteSign(formDataId)
		}
	}

	override fun syncLocations(request: LocationSyncRequest): Single<LocationSyncResponse> {
		return benchmarkSingle("ApiSyncLocation") {
			wrapped.syncLocations(request)
		}
	}

	override fun syncAreas(@Body request: AreaSyncRequest): Single<AreaSyncResponse> {
		return benchmarkSingle("ApiSyncAreas") {
			wrapped.syncAreas(request)
		}
	}

	override fun syncMapOverlayMetadata(@Body request: MapOverlaySyncRequest): Single<MapOverlaySyncResponse> {
		return benchmarkSingle("ApiSyncMapOverlayMetadata") {
			wrapped.syncMapOverlayMetadata(request)
		}
	}

	override fun syncOrgUsers(@Body request: OrganizationSyncRequest): Single<OrganizationSyncResponse> {
		return benchmarkSingle("ApiSyncOrgUsers") {
			wrapped.syncOrgUsers(request)
		}
	}

	override suspend fun getUserPhoto(userId: String, timestamp: Long): ResponseBody {
		return measureTimeMillis(name = "ApiGetUserPhoto") {
			wrapped.getUserPhoto(userId, timestamp)
		}
	}

	override fun recordUserEmail(@Path("email") email: String): Single<Complete> {
		return benchmarkSingle("ApiRecordUserEmail") {
			wrapped.recordUserEmail(email)
		}
	}

	/**
	 * The only method here with no benchmark; it only moves the wrapped call onto the IO
	 * dispatcher.
	 */
	override suspend fun getStreamChatData(): StreamChatData = withContext(Dispatchers.IO) {
		wrapped.getStreamChatData()
	}

	override suspend fun syncNewsMessages(newsRequest: NewsSyncRequest): NewsSyncResponse {
		return measureTimeMillis(name = "ApiNewsMessages") {
			wrapped.syncNewsMessages(newsRequest)
		}
	}

	override suspend fun registerFreemiumUser(newFreemiumUser: FreemiumProfileRequest): FreemiumRegistrationResponse {
		return measureTimeMillis(name = "FreemiumRegistration") {
			wrapped.registerFreemiumUser(newFreemiumUser)
		}
	}

	override suspend fun fetchAvailableTimesForOthers(schedulerRequestBody: OnschedRequest): OnschedResponse {
		return measureTimeMillis(name = "OnSchedAvailableTimesForOthers") {
			// The IO switch sits inside the timed block, so the recorded duration includes the
			// dispatcher hand-off as well as the request itself.
			withContext(Dispatchers.IO) { wrapped.fetchAvailableTimesForOthers(schedulerRequestBody) }
		}
	}

	override suspend fun fetchAvailableTimesForSelf(schedulerRequestBody: OnschedRequest): OnschedResponse {
		return measureTimeMillis(name = "OnSchedAvailableTimesForSelf") {
			withContext(Dispatchers.IO) { wrapped.fetchAvailableTimesForSelf(schedulerRequestBody) }
		}
	}

	override suspend fun createAppointment(createAppointmentRequest: CreateAppointmentRequest): CreateAppointmentResponse {
		return measureTimeMillis(name = "CreateAppointment") {
			withContext(Dispatchers.IO) { wrapped.createAppointment(createAppointmentRequest) }
		}
	}

	override suspend fun cancelAppointment(cancelAppointmentRequest: CancelAppointmentRequest): CancelAppointmentResponse {
		return measureTimeMillis("CancelAppointment") {
			withContext(Dispatchers.IO) { wrapped.cancelAppointment(cancelAppointmentRequest) }
		}
	}

	override suspend fun rescheduleAppointment(rescheduleAppointmentRequest: RescheduleAppointmentRequest): CreateAppointmentResponse {
		return measureTimeMillis(name = "RescheduleAppointment") {
			withContext(Dispatchers.IO) { wrapped.rescheduleAppointment(rescheduleAppointmentRequest) }
		}
	}

	private fun <T : Any> benchmarkSingle(name: String, request: () -> Single<T>): Single<T> {
		// Captured once per call of this helper and shared by the returned Single, so subscribing
		// to that Single again still measures from this original start.
		val start = System.currentTimeMillis();
		// map only runs on a success value, so failed requests record no benchmark and the error
		// propagates unchanged; the item itself is returned as is.
		return request().map {
			// For example, a start of 1000 and a success at 1350 record 350 ms under name.
			val duration = System.currentTimeMillis() - start
			TrackerInjection.tracker.recordBenchmark(name, duration)
			it
		}
	}

	/**
	 * Shadows the standard-library function of the same name but returns the call's result instead
	 * of the duration. Being inline, it lets the lambda call suspend functions. If function
	 * throws, recordBenchmark is skipped and the exception reaches the caller.
	 */
	private inline fun <T> measureTimeMillis(name: String, function: () -> T): T {
		val start = System.currentTimeMillis()
		val result = function()
		val duration = System.currentTimeMillis() - start
		TrackerInjection.tracker.recordBenchmark(name, duration)
		return result
	}

	companion object {
		/**
		 * apiEndpoint becomes the Retrofit base URL; converters, call adapters and client come
		 * from the caller's builder, which must handle the Single and suspend return types
		 * declared on RalsaRioApi.
		 */
		fun fetchDefaultRalsaRioApiService(retrofitBuilder: Retrofit.Builder, apiEndpoint: String): RalsaRioApi {
			val wrapped = retrofitBuilder
					.baseUrl(apiEndpoint)
					.build()
					.create(RalsaRioApi::class.java)
			// Wrapping here means every service produced by this factory reports benchmarks
			// without callers opting in.
			return BenchmarkedRalsaRioApi(wrapped)
		}
	}

}
