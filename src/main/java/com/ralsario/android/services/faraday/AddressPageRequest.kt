/*
 * Forwards one cell's parameters to service.requestListOfAddresses. totalRequestsMade is wrapped
 * in a RequestCountUpdater, so each reported amount is added to the shared total, except
 * Int.MAX_VALUE, which replaces the total outright.
 */
package com.ralsario.android.services.faraday

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

import kotlin.jvm.internal.Ref

internal class AddressPageRequest(
    private val service: FaradayApiServiceImpl,
    private val coordinates: List<LatLng>,
    private val currentZoom: Int,
    private val x: Int,
    private val y: Int,
    private val loadMore: () -> Boolean,
    private val updatePoints: () -> Unit,
    private val updateNewPins: (pinCount: Int) -> Unit,
    private val totalRequestsMade: Ref.IntRef,
) {
    suspend fun run(): List<BuildingCensusMarker> {
        return service.requestListOfAddresses(
            coordinates,
            currentZoom,
            x,
            y,
            loadMore,
            updatePoints,
            updateNewPins,
            RequestCountUpdater(totalRequestsMade),
        )
    }
}
