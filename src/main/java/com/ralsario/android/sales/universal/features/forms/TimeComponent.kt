/*
 * Immutable description of a time form field, adding a scheduler URL to the shared field
 * attributes.
 */
package com.ralsario.android.sales.universal.features.forms

data class TimeComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val schedulerUrl: String
) : FieldComponent()
