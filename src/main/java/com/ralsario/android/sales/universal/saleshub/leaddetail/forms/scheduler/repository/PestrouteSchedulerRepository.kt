/*
 * Fetches Pestroute available times through a SchedulerService on the given coroutine context,
 * which is IO by default. Callers set the mutable schedulerUrl before fetching. The service is
 * rebuilt on every fetch, so a changed URL takes effect on the next call.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository

import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerService
import com.ralsario.android.util.RetrofitServiceBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Specifically for the Pestroute connection.
 * The service is built from the injected `RetrofitServiceBuilder` using [schedulerUrl].
 */
class PestrouteSchedulerRepository @JvmOverloads constructor(
    private val retrofitServiceBuilder: RetrofitServiceBuilder,
    private val coroutineContext: CoroutineContext = Dispatchers.IO
) : SchedulerRepository<SchedulerRequest, SchedulerResponse>()
{
    private lateinit var schedulerService: SchedulerService
    var schedulerUrl: String? = null

    private fun createSchedulerService() {
        // If schedulerUrl is still null, let yields null and the cast to SchedulerService throws,
        // so the URL must be set before fetching.
        schedulerService = schedulerUrl?.let { retrofitServiceBuilder.build(it, SchedulerService::class.java) } as SchedulerService
    }

    // N.B. the scheduleType parameter should always be `SCHEDULE_FOR_PESTROUTE`
    override suspend fun fetchScheduleTimes(schedulerRequest: SchedulerRequest, scheduleType: Scheduler): SchedulerResponse =
        withContext(coroutineContext) {
            createSchedulerService()
            schedulerService.fetchAvailableTimes(schedulerRequest)
        }
}
