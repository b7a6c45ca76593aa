/*
 * Lazily yields the host activity's ViewModelStore; requireActivity throws if invoked before the
 * fragment is attached.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val thisActivityViewModels: Fragment) :
  () -> ViewModelStore {
  override fun invoke(): ViewModelStore = thisActivityViewModels.requireActivity().viewModelStore
}
