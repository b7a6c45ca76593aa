/*
 * Describes a form field that displays fixed text and may hide its name.
 */
package com.ralsario.android.sales.universal.features.forms

data class DisplayTextComponent(
    override val fieldId: String,
    override val name: String,
    override val locale: String,
    override val source: String?,
    val showName: Boolean,
    val text: String
) : FieldComponent() {
    /**
     * Fixed to false, so this component never counts as required.
     */
    override val required: Boolean = false
}
