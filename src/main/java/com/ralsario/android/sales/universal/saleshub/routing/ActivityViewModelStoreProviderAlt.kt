/*
 * Gives the activity-scoped ViewModelStore on each invoke, so requireActivity fails if the
 * fragment is not attached.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProviderAlt(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
