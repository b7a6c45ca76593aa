/*
 * Immutable description of a two-state toggle form field, naming its default option and its second
 * option.
 */
package com.ralsario.android.sales.universal.features.forms

data class ToggleComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val defaultOption: String,
    val secondOption: String
) : FieldComponent()
