/*
 * Supplies a view-model factory on demand, taking the host activity's default factory on each
 * call; requireActivity throws before the fragment is attached.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
