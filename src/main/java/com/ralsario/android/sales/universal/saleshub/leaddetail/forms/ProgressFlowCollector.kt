/*
 * Turns each progress flag into toolbar feedback, with true showing the progress indicator and
 * false hiding it.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import com.ralsario.android.sales.universal.databinding.FragmentLeadFormBinding

import kotlinx.coroutines.flow.FlowCollector

class ProgressFlowCollector(
    private val binding: FragmentLeadFormBinding,
    private val fragment: LeadFormFragment
) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            when {
                value -> binding.toolbar.showProgress(true)
                !value -> binding.toolbar.hideProgress(true)
            }
            // Runs after either branch, so the options menu state is refreshed on every emission,
            // including a value equal to the previous one.
            fragment.updateOptionsMenuState()
        }
}
