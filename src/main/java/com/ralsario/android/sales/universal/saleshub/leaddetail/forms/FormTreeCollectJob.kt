/*
 * Collects form trees from the flow into a FormTreeFlowCollector, which hands each tree to the
 * fragment's loadForm.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import com.ralsario.android.sales.universal.features.forms.FormTree

import kotlinx.coroutines.flow.Flow

class FormTreeCollectJob(
    private val flow: Flow<FormTree>,
    private val fragment: LeadFormFragment
) {

    suspend fun invokeSuspend() {
        flow.collect(FormTreeFlowCollector(fragment))
    }
}
