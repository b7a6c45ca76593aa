package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.services.faraday.FaradayApiService

/**
 * Value object describing a queued module task: the request type, the zoom level and an optional payload.
 */
data class ModuleQueuedTask(val serviceValue: FaradayApiService.RequestType, val zoom: Int, val obj: Any? = null)
