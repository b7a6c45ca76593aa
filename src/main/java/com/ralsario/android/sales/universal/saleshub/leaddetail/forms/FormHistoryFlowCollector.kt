package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import kotlinx.coroutines.flow.FlowCollector

class FormHistoryFlowCollector(
    private val formHistoryAdapter: FormHistoryAdapter
) : FlowCollector<List<*>> {

        /**
         * Element type is unchecked here; each list goes straight to the adapter.
         */
        override suspend fun emit(value: List<*>) {
            formHistoryAdapter.displayFormStatuses(value)
        }
}
