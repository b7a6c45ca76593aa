/*
 * Producer that returns the same wrapped fragment on every invocation.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import androidx.fragment.app.Fragment

class FragmentProvider(private val thisViewModels: Fragment) : () -> Fragment {
  override fun invoke(): Fragment = thisViewModels
}
