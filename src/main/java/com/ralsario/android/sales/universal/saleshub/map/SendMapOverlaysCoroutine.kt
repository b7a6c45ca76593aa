/*
 * Hands an overlay set to the fragment's mapOverlayActor, suspending until the send is accepted.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.MapOverlay

internal class SendMapOverlaysCoroutine(
        private val fragment: MapFragment,
        private val overlays: Set<MapOverlay>
) {
    suspend operator fun invoke() {
        fragment.mapOverlayActor.send(overlays)
    }
}
