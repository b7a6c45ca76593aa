/*
 * Declares the source of the map's buildings: an observable stream of visible building updates,
 * loading of their address data points, clearing and removal, area updates, and a query for
 * buildings inside given points.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.LiveData
import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

/**
 * Provides the logic for retrieving buildings, their data points, etc.
 */

interface DataGridV2Module {

    val buildings: LiveData<out VisibleBuildingUpdate>?

    fun isBuildingsLoaded(): Boolean

    fun clearVisibleBuildings()
    suspend fun retrieveBuildingAddressDataPoints()
    fun removeBuilding(item: BuildingCensusMarker)
    fun deleteBuildings(items: List<BuildingCensusMarker>)
    fun areasUpdated(areas: Set<Area>)
    fun buildingsWithinBoundaries(markersAsLatLng: List<LatLng>): List<BuildingCensusMarker>
}
