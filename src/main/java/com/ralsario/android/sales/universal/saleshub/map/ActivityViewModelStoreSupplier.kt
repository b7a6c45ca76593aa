/*
 * Lazily returns the host activity's ViewModelStore; requireActivity throws when invoked while the
 * fragment has no activity.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreSupplier(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
