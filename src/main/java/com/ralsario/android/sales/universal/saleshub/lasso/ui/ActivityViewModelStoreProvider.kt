/*
 * Returns the hosting activity's ViewModelStore on each call, so ViewModels kept there live as
 * long as the activity.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
