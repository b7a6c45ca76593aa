/*
 * Wraps one fragment as a function that returns that same instance on each call.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke() = fragment
}
