/*
 * Returns the wrapped fragment itself on each call, as a function-typed provider.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

import androidx.fragment.app.Fragment

class FragmentViewModelOwnerProvider(private val fragment: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment = fragment
}
