/*
 * Builds the form view for one of a lead's form trees and links it to its own value provider.
 * Edits made in the view are saved through the provider. The provider's value list is sent back
 * into the view from a coroutine on the fragment's lifecycle scope. Each provider is also added to
 * the fragment's formViewModels list.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import androidx.lifecycle.lifecycleScope

import com.ralsario.android.sales.universal.features.forms.FieldValue
import com.ralsario.android.sales.universal.features.forms.FormTree
import com.ralsario.android.sales.universal.features.forms.FormValueProvider
import com.ralsario.android.sales.universal.features.forms.FormView
import com.ralsario.android.sales.universal.features.forms.FormViewCreator
import com.ralsario.android.sales.universal.model.FormFieldValue
import com.ralsario.android.sales.universal.model.Lead

import kotlinx.coroutines.launch

internal class CreateFormView(private val fragment: LeadInfoFragment, private val lead: Lead) :
    (FormTree) -> FormView {

    override fun invoke(tree: FormTree): FormView {
        val form = FormViewCreator.createFormView(
            fragment.requireContext(),
            fragment.lifecycleScope,
            tree,
            lead.isEditable()
        )
        form.onSpecialValueRequestedListener =
            fragment.formSpecialValueRequestedListener

        val formViewModel = FormValueProvider(
            tree.formId,
            FormFieldValue.ObjectType.LEAD,
            lead.id!!,
            lead,
            {
                // This callback is passed to the provider. It marks the lead as needing an update
                // and then starts the lead's asynchronous deep update.
                lead.markNeedsUpdate(true)
                lead.updateDeepAsync()
            })
        form.onFieldValueChangeListener = (object : FormView.OnFieldValueChangeListener {
            override fun onFieldValueChange(
                view: FormView,
                fieldId: String,
                value: FieldValue,
                identifier: String?
            ) {
                formViewModel.persistFieldValue(fieldId, value, identifier)
            }

            override fun onFieldValueRemoved(
                view: FormView,
                fieldId: String,
                identifier: String?
            ) {
                formViewModel.removeFieldValue(fieldId, identifier)
            }
        })

        // The observer is bound to the fragment's lifecycle, and each emitted value list replaces
        // what the view displays.
        formViewModel.fieldValues.observe(fragment) { values ->
            fragment.lifecycleScope.launch {
                form.setDisplayedValues(values)
            }
        }

        fragment.formViewModels.add(formViewModel)
        return form
    }
}
