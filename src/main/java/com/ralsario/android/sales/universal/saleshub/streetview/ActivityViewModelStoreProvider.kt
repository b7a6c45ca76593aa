/*
 * Returns the host activity's view-model store on each call, so requireActivity throws if the
 * fragment is not attached.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
