/*
 * Retrofit makes the suspend call a single POST with the request as its converted body; a non-2xx
 * reply is thrown as HttpException.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Pestroute scheduler, rooted at the form's scheduler URL: the available times are posted to
 * that URL itself.
 */
interface SchedulerService {
    @POST(".")
    suspend fun fetchAvailableTimes(@Body schedulerRequest: SchedulerRequest): SchedulerResponse
}
