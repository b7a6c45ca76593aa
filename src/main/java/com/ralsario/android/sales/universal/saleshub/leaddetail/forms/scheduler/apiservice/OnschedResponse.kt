package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice

/**
 * Available appointment times of the requested day, as date-time strings.
 */
data class OnschedResponse(
    val code: Int,
    val data: List<String>,
    val message: String?
)
