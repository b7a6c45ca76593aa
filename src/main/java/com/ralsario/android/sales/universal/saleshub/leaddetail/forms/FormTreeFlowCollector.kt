/*
 * Ends the form-tree chain: the lifecycle wrapper starts a FormTreeCollectJob, and that job's
 * collector is this class.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import com.ralsario.android.sales.universal.features.forms.FormTree

import kotlinx.coroutines.flow.FlowCollector

/**
 * Loads each collected [FormTree] into [LeadFormFragment].
 */
class FormTreeFlowCollector(
    private val fragment: LeadFormFragment
) : FlowCollector<FormTree> {

        /**
         * Runs on the collecting coroutine, so loadForm is called once per emission, in emission
         * order.
         */
        override suspend fun emit(value: FormTree) {
            fragment.loadForm(value)
        }
}
