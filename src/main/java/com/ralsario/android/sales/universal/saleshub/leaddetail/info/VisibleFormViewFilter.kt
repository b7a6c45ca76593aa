/*
 * Predicate that keeps a form view only when at least one of its fields is not hidden.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import com.ralsario.android.sales.universal.features.forms.FormView

internal object VisibleFormViewFilter : (FormView) -> Boolean {

    override fun invoke(formView: FormView): Boolean {
        return !formView.areAllFieldsHidden()
    }
}
