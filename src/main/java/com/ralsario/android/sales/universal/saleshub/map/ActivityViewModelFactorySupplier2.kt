/*
 * Resolves the host activity's default ViewModel factory only when invoked, so requireActivity
 * throws if no activity is attached.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactorySupplier2(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
