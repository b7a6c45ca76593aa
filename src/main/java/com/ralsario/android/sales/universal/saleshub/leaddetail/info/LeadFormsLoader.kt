/*
 * Rebuilds the fragment's forms container from a lead. Form trees are gathered on the IO
 * dispatcher, then each becomes a view that is passed through the lead's updateWith and wrapped in
 * a FormView. Only non-empty FormViews are added, each after a label.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import com.ralsario.android.sales.universal.features.forms.FormQuerierImpl
import com.ralsario.android.sales.universal.features.forms.FormView
import com.ralsario.android.sales.universal.model.Lead
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LeadInfoFragment.loadLeadForms(
    formQuerier: FormQuerierImpl,
    lead: Lead,
    helper: LeadInfoFragment.LeadInfoHelper
) {
    // Null lead forms give an empty list, so the container is only cleared.
    val formTrees = withContext(Dispatchers.IO) {
        lead.forms
            ?.let { formQuerier.gatherFormTrees(it) }
            .orEmpty()
    }
    // Views are built lazily on the calling thread while they are added below
    val formViews = formTrees.asSequence()
        .map { Pair(it, generateView(it.elements)) }
        .map { Pair(it.first, lead.updateWith(it.second)) }
        .map { (formTree, view) ->
            FormView(context).also {
                it.formTree = formTree
                it.view = view
            }
        }
    leadInfoBinding?.formsContainer?.apply {
        // Clearing first keeps a repeated load from appending a second copy of each form.
        this.removeAllViews()
        formViews
            .filter { it.isViewNotEmpty }
            .forEach {
                this.addView(helper.addLabel(it.formTree.name))
                this.addView(it)
            }
    }
}
