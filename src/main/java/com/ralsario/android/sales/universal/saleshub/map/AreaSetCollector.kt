package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.Area
import kotlinx.coroutines.flow.FlowCollector

internal class AreaSetCollector(private val fragment: MapFragment) : FlowCollector<Set<Area>> {
    override suspend fun emit(value: Set<Area>) {
        val currentAreas = fragment.areaPolygonMap.keys
        // Other areas stay on the map even when they are not in the emitted set
        val toRemove = currentAreas - value - fragment.viewModel.areaModule.otherAreas
        // Areas already on the map are not added again.
        val toAdd = value - currentAreas

        // Empty diffs skip the fragment calls, so an unchanged emission leaves the map untouched.
        if (toRemove.isNotEmpty()) {
            fragment.removeAreas(toRemove)
        }

        if (toAdd.isNotEmpty()) {
            fragment.addAreas(toAdd)
        }
    }
}
