/*
 * Immutable description of a state form field, carrying the attributes shared by every field
 * component.
 */
package com.ralsario.android.sales.universal.features.forms

data class StateComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?
) : FieldComponent()
