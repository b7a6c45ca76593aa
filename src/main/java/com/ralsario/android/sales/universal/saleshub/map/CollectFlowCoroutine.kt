/*
 * Feeds each emitted area set to an AreaSetCollector bound to the fragment.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.Area
import kotlinx.coroutines.flow.Flow

internal class CollectFlowCoroutine(
        private val flow: Flow<Set<Area>>,
        private val fragment: MapFragment
) {
    suspend operator fun invoke() {
        // Suspends until the flow completes or is cancelled.
        flow.collect(AreaSetCollector(fragment))
    }
}
