/*
 * Pushes each form status list from the flow into the history adapter while the owner is started.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.ralsario.android.sales.universal.model.FormStatusRecord
import kotlinx.coroutines.flow.Flow

internal suspend fun LifecycleOwner.collectFormHistory(
    formsFlow: Flow<List<FormStatusRecord>>,
    formHistoryAdapter: FormHistoryAdapter
) {
    // Collection is cancelled on stop and starts again on each start; this call suspends until the
    // lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        formsFlow.collect { forms ->
            formHistoryAdapter.displayFormStatuses(forms)
        }
    }
}
