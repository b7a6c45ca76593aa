/*
 * Describes a checkbox field whose choices are the given option labels, along with the usual id,
 * name, required flag, locale and source.
 */
package com.ralsario.android.sales.universal.features.forms

internal data class MultiSelectCheckboxComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val options: List<String>
) : FieldComponent()
