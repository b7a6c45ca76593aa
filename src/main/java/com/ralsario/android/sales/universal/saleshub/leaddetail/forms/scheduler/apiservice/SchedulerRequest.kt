package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

/**
 * Body of the Pestroute availability request; keys follow the property names.
 */
data class SchedulerRequest(
    val companyId: String,
    val beginDateTime: String,
    val leadDbId: String?,
    val orgUnitId: String,
    val userId: String,
    val timeZone: String
)
