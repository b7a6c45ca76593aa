/*
 * Returns the host activity's ViewModelStore, so ViewModels outlive single fragments; throws when
 * the fragment is detached.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
