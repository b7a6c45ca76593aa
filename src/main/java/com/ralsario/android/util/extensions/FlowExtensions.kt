package com.ralsario.android.util.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * `Flow` extension to collect flowable data in the receiving `lifecycleOwner`.
 *
 * The flowable will not be collected if the `lifecycleOwner`'s lifecycle is not in the
 * [Lifecycle.State.STARTED] state. Also, the flowable data will not be added to the [action] while
 * the `lifecycleOwner`'s lifecycle is not in the [Lifecycle.State.STARTED] state. So, only update
 * UI when safe.
 */
fun <T> Flow<T>.collectIn(lifecycleOwner: LifecycleOwner, action: suspend (T) -> Unit) {
    // The launch is tied to the owner's lifecycleScope, so collection is cancelled when the owner
    // is destroyed. This call returns without waiting for collection.
    lifecycleOwner.lifecycleScope.launch {
        // Collection is cancelled when the lifecycle falls below STARTED and restarts from the
        // beginning when it returns, so a cold flow runs again on each restart.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect { action(it) }
        }
    }
}

/**
 * `Flow` extension to collect the non-null flowable data in the receiving `lifecycleOwner`.
 *
 * The flowable will not be collected if the `lifecycleOwner`'s lifecycle is not in the
 * [Lifecycle.State.STARTED] state. Also, the flowable data will not be added to the [action] while
 * the `lifecycleOwner`'s lifecycle is not in the [Lifecycle.State.STARTED] state. So, only update
 * UI when safe. Null values are skipped.
 */
fun <T> Flow<T>.collectNotNullIn(lifecycleOwner: LifecycleOwner, action: suspend T.() -> Unit) {
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Nulls are dropped before action runs, so action never gets a null receiver.
            filterNotNull().collect { action(it) }
        }
    }
}

/**
 * Builds a [StateFlow] in the [viewModelScope] from the flow emitted by [block], shared while
 * subscribed and stopped 5 seconds after the last subscriber leaves.
 *
 * [initialValue] may be assigned so [StateFlow] will never return null.
 */
fun <T> ViewModel.stateFlow(
    initialValue: T? = null,
    block: suspend FlowCollector<T>.() -> Unit,
): StateFlow<T?> = kotlinx.coroutines.flow.flow(block)
    .stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        initialValue,
    )
