/*
 * Describes a hidden form field by id, name, locale and nullable source; unlike the other fields,
 * required is not a constructor parameter.
 */
package com.ralsario.android.sales.universal.features.forms

internal data class HiddenComponent(
    override val fieldId: String,
    override val name: String,
    override val locale: String,
    override val source: String?
) : FieldComponent() {
    // Hidden fields are never required
    override val required: Boolean = false
}
