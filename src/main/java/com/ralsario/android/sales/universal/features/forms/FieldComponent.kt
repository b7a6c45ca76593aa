/*
 * Declares the id, optional source, name, required flag and locale shared by every form field
 * component.
 */
package com.ralsario.android.sales.universal.features.forms

sealed class FieldComponent : FormComponent() {
    abstract val fieldId: String
    abstract val source: String?
    abstract val name: String
    abstract val required: Boolean
    abstract val locale: String
}
