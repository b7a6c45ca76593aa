/*
 * Field component with an optional source, whose required flag is fixed to false rather than
 * passed in.
 */
package com.ralsario.android.sales.universal.features.forms

data class ApiComponent(
    override val fieldId: String,
    override val name: String,
    override val locale: String,
    override val source: String?
) : FieldComponent() {
    override val required: Boolean = false // this component is never required
}
