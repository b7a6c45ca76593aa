/*
 * Pairs a field's ComponentView with its FieldComponent for FormView.formFields.
 */
package com.ralsario.android.sales.universal.features.forms

data class FormViewField(val view: ComponentView, val component: FieldComponent)
