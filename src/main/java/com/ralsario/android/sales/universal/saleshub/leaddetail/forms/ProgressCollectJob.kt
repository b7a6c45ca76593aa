/*
 * Collects the progress flow into a ProgressFlowCollector that shares this job's binding and
 * fragment, so each Boolean updates the toolbar and the fragment's menu state.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import com.ralsario.android.sales.universal.databinding.FragmentLeadFormBinding

import kotlinx.coroutines.flow.Flow

class ProgressCollectJob(
    private val flow: Flow<Boolean>,
    private val binding: FragmentLeadFormBinding,
    private val fragment: LeadFormFragment
) {

    suspend fun invokeSuspend() {
        flow.collect(ProgressFlowCollector(binding, fragment))
    }
}
