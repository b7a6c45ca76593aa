/*
 * Loads the lead's form trees on an IO thread, then rebuilds the forms container on the calling
 * dispatcher, which must be the main thread because it changes views.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import com.ralsario.android.sales.universal.features.forms.FormQuerierImpl
import com.ralsario.android.sales.universal.model.Lead
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the lead's smart-form sections into the info screen: the lead forms for the address's
 * country are queried off the main thread, a FormView is created for each, and every form with a
 * visible field is added after its name label. The container is cleared first, so a reload
 * replaces the forms.
 */
internal suspend fun loadLeadFormsSuspend(
    fragment: LeadInfoFragment,
    formQuerier: FormQuerierImpl,
    lead: Lead,
    leadInfoHelper: LeadInfoFragment.LeadInfoHelper
) {
    // FormTreeQuery is built and then invoked as a function to produce the form trees.
    val formTrees = withContext(Dispatchers.IO) { FormTreeQuery(formQuerier, lead)() }
    val createFormView = CreateFormView(fragment, lead)
    val formViews = formTrees.map(createFormView).filter(VisibleFormViewFilter)
    // With no binding, such as after the view is gone, the built views are dropped and nothing is
    // added.
    fragment.leadInfoBinding?.formsContainer?.apply {
        removeAllViews()
        formViews.forEach {
            addView(leadInfoHelper.addLabel(it.formTree.name))
            addView(it)
        }
    }
}
