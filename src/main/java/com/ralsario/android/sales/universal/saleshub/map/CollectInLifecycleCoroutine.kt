/*
 * Collects area sets only while the lifecycle owner is at least STARTED, cancelling on stop and
 * starting a fresh collection on each restart.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.ralsario.android.sales.universal.model.Area
import kotlinx.coroutines.flow.Flow

internal class CollectInLifecycleCoroutine(
        private val lifecycleOwner: LifecycleOwner,
        private val flow: Flow<Set<Area>>,
        private val fragment: MapFragment
) {
    suspend operator fun invoke() {
        // Suspends until the lifecycle is destroyed.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            CollectFlowCoroutine(flow, fragment).invoke()
        }
    }
}
