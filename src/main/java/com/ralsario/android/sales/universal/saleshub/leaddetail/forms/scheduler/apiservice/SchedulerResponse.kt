package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

/**
 * Available appointment times from the Pestroute scheduler, as date-time strings.
 */
data class SchedulerResponse(
    val times: List<String>
)
