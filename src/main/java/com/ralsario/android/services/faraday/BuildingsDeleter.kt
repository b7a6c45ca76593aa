/*
 * Removes each building's data point from the service, using its coordinates converted to LatLng;
 * an empty list does nothing.
 */
package com.ralsario.android.services.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

internal class BuildingsDeleter(
    private val buildings: List<BuildingCensusMarker>,
    private val service: FaradayApiServiceImpl,
) {
    fun run() {
        buildings.forEach {
            service.removeDataPointAddress(it.coordinates.toLatLng())
        }
    }
}
