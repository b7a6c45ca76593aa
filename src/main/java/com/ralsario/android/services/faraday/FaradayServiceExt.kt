/*
 * Names the comparators that order map pins. It also gives short extension entry points that hand
 * a marker list or a Retrofit response to BuildingsDeleter or ResponseProcessor, each run with the
 * given FaradayApiServiceImpl.
 */
package com.ralsario.android.services.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import retrofit2.Response

// Orderings of the map pins: residents of one unit, units of one building, buildings of a tile.
internal typealias ResidentOrderComparator = ScoreDescending<BuildingCensusMarker>
internal typealias BuildingOrderComparator = HeadOfHouseholdFirst<BuildingCensusMarker>
internal typealias MapOrderComparator = ScoreOfFirstDescending<List<BuildingCensusMarker>>

/**
 * Each call builds a new BuildingsDeleter for this list and runs it once.
 */
internal fun List<BuildingCensusMarker>.deleteBuildingRecords(service: FaradayApiServiceImpl) =
    BuildingsDeleter(this, service).run()

/**
 * The body of a successful response, else the logged error text (or the failure reading it).
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Response<T>.processResponseBody(service: FaradayApiServiceImpl): Any? =
    ResponseProcessor(this as Response<Any?>, service).run()
