/*
 * Sends Onsched scheduling calls through one RalsaRioApi instance on the given coroutine context,
 * which is IO by default. These calls are available-time lookup, appointment creation,
 * cancellation and rescheduling. The API object is built lazily from the injected block on the
 * first call, and every method shares it after that.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository

import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CancelAppointmentRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CancelAppointmentResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CreateAppointmentRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.CreateAppointmentResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.RescheduleAppointmentRequest
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.services.api.BenchmarkedRalsaRioApi
import com.ralsario.android.services.api.RalsaRioApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import kotlin.coroutines.CoroutineContext

/**
 * The default block reads apiEndpoint.current.dataLayerUrl only when the API is first needed, not
 * at construction, so the !! throws at that first call if the URL is null. Passing a different
 * block replaces the API without building Retrofit.
 */
class OnschedSchedulerRepository(
    private val retrofitBuilder: Retrofit.Builder,
    private val apiEndpoint: ApiEndpoint,
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val apiInstantiationBlock: () -> RalsaRioApi = {
        BenchmarkedRalsaRioApi.fetchDefaultRalsaRioApiService(retrofitBuilder, apiEndpoint.current.dataLayerUrl!!)
    }
) : SchedulerRepository<OnschedRequest, OnschedResponse>()
{
    // Kotlin's lazy is synchronized by default, so concurrent first calls still run the
    // instantiation block only once.
    private val ralsaRioApi by lazy {
        apiInstantiationBlock()
    }

    override suspend fun fetchScheduleTimes(schedulerRequest: OnschedRequest, scheduleType: Scheduler): OnschedResponse =
        withContext(coroutineContext) {
            // Only SCHEDULE_FOR_OTHERS selects the others endpoint; SCHEDULE_FOR_SELF and
            // SCHEDULE_FOR_PESTROUTE both fall through to the self endpoint.
            if (scheduleType == Scheduler.SCHEDULE_FOR_OTHERS) {
                ralsaRioApi.fetchAvailableTimesForOthers(schedulerRequest)
            } else {
                ralsaRioApi.fetchAvailableTimesForSelf(schedulerRequest)
            }
        }

    suspend fun createAppointment(createAppointmentRequest: CreateAppointmentRequest): CreateAppointmentResponse =
        withContext(coroutineContext) {
            ralsaRioApi.createAppointment(createAppointmentRequest)
        }

    suspend fun cancelAppointment(cancelAppointmentRequest: CancelAppointmentRequest): CancelAppointmentResponse =
        withContext(coroutineContext) {
            ralsaRioApi.cancelAppointment(cancelAppointmentRequest)
        }

    // Rescheduling returns the same response type as creation, so callers can handle both results
    // the same way.
    suspend fun rescheduleAppointment(rescheduleAppointmentRequest: RescheduleAppointmentRequest): CreateAppointmentResponse =
        withContext(coroutineContext) {
            ralsaRioApi.rescheduleAppointment(rescheduleAppointmentRequest)
        }
}
