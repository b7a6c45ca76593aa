/*
 * Describes a multi-select dropdown field with its option list, along with id, name, required
 * flag, locale and source.
 */
package com.ralsario.android.sales.universal.features.forms

internal data class MultiSelectDropdownComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val options: List<String>
) : FieldComponent()
