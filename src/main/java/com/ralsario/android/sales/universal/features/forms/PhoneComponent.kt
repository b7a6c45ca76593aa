/*
 * Describes a phone form field, carrying only the shared field properties.
 */
package com.ralsario.android.sales.universal.features.forms

data class PhoneComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?
    ) : FieldComponent()
