/*
 * Fixes the modal frame to fragment_modal, so subclasses only supply the inner content view.
 */
package com.ralsario.android.sales.universal.nav

import com.ralsario.android.sales.universal.R

@Suppress("LeakingThis")
abstract class ModalFragment : ModalFragmentBaseClass() {
    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_modal
    }
}
