/*
 * Carries the shared field properties for an email input and adds no fields of its own.
 */
package com.ralsario.android.sales.universal.features.forms

data class EmailComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?
) : FieldComponent()
