/*
 * Syncs the fragment's overlays, keyed in mapOverlayKmlMap, to the given set.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.MapOverlay

internal class RefreshMapOverlaysCoroutine(
        private val fragment: MapFragment,
        private val overlays: Set<MapOverlay>
) {
    suspend operator fun invoke() {
        val current = fragment.mapOverlayKmlMap.keys
        // Shown {A,B} and given {B,C}: removes A, adds C; B stays.
        val toRemove = current - overlays
        val toAdd = overlays - current

        fragment.removeMapOverlays(toRemove)
        fragment.addMapOverlays(toAdd)
    }
}
