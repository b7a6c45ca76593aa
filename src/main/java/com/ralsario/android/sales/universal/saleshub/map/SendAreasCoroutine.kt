/*
 * Hands an area set to the fragment's areaActor, suspending until the send is accepted.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.Area

internal class SendAreasCoroutine(private val fragment: MapFragment, private val areas: Set<Area>) {
    suspend operator fun invoke() {
        fragment.areaActor.send(areas)
    }
}
