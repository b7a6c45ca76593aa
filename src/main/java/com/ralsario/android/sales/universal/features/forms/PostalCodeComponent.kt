/*
 * Describes a postal code form field; it adds nothing to the shared field properties.
 */
package com.ralsario.android.sales.universal.features.forms

data class PostalCodeComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?
    ) : FieldComponent()
