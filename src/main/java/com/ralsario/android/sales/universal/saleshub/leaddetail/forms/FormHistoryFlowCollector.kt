/*
 * Passes each emitted list straight to the history adapter for display.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import com.ralsario.android.sales.universal.model.FormStatusRecord
import kotlinx.coroutines.flow.FlowCollector

class FormHistoryFlowCollector(
    private val formHistoryAdapter: FormHistoryAdapter
) : FlowCollector<List<*>> {

        override suspend fun emit(value: List<*>) {
            // The cast is unchecked, so only the List type is verified here, and a wrong element
            // type fails later, when the adapter reads that element.
            @Suppress("UNCHECKED_CAST")
            formHistoryAdapter.displayFormStatuses(value as List<FormStatusRecord>)
        }
}
