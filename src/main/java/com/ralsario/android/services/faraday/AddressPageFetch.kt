/*
 * Fetches one page of addresses for a single grid cell, using the entry pair as x and y, and
 * passes the markers to onFetchSuccess. The request runs on the IO dispatcher through
 * AddressPageRequest, which reports new pins into a NewPinsCounter. That counter is backed by a
 * value local to each run call, while totalRequestsMade is shared and keeps adding up across
 * fetches.
 */
package com.ralsario.android.services.faraday

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class AddressPageFetch(
    private val entry: Pair<Int, Int>,
    private val coordinates: List<LatLng>,
    private val currentZoom: Int,
    private val service: FaradayApiServiceImpl,
    private val loadMore: () -> Boolean,
    private val updatePoints: () -> Unit,
    private val onFetchSuccess: (List<BuildingCensusMarker>) -> Unit,
    private val totalRequestsMade: Ref.IntRef,
) {
    suspend fun run(coroutineScope: CoroutineScope): Int {
        val newlyGeneratedPins = Ref.IntRef()
        val updateNewPins = NewPinsCounter(newlyGeneratedPins)
        // A scope that is no longer active returns 0 without sending any request.
        if (!coroutineScope.isActive) {
            return newlyGeneratedPins.element
        }

        val x = entry.first
        val y = entry.second

        val result = withContext(Dispatchers.IO) {
            AddressPageRequest(
                service,
                coordinates,
                currentZoom,
                x,
                y,
                loadMore,
                updatePoints,
                updateNewPins,
                totalRequestsMade,
            ).run()
        }
        // loadMore is checked again after the request, because the counters it reads may have
        // changed in the meantime.
        if (result.isNotEmpty() && loadMore() && coroutineScope.isActive) {
            onFetchSuccess(result)
        }
        return newlyGeneratedPins.element
    }
}
