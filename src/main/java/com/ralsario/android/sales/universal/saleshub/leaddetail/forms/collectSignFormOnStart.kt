/*
 * On each sign emission while started, finds the top-level navigation fragment and pushes a sign
 * form built from the view model's form data and the current endpoint's web URL.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import kotlinx.coroutines.flow.Flow

/**
 * Opens the sign form screen each time the flow emits while the owner is started.
 */
internal suspend fun LifecycleOwner.collectSignFormOnStart(
    signFlow: Flow<Unit>,
    fragment: LeadFormFragment
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        signFlow.collect {

            val parentFragment =
                TopLevelNavFragment.findTopLevelNavFragment(fragment)

            val formData = fragment.viewModel.formData
            // The !! throws NullPointerException if the current endpoint has no web URL.
            val webUrl = fragment.apiEndpoint.current.webUrl!!

            parentFragment.pushFragment(
                SignFormFragment.newInstance(formData, webUrl)
            )
        }
    }
}
