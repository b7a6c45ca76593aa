/*
 * Lazily yields the host activity's default ViewModel factory; invoking it before the fragment is
 * attached makes requireActivity throw.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val thisActivityViewModels: Fragment) :
  () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory =
    thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
}
