/*
 * Returns the same wrapped fragment instance on every call, without any lookup.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
