/*
 * Value holding two lists of building census markers, visible and invisible; either list defaults
 * to empty when omitted.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

data class VisibleBuildingUpdate(
    val visibleBuildings: List<BuildingCensusMarker> = arrayListOf(),
    val invisibleBuildings: List<BuildingCensusMarker> = arrayListOf()
)
