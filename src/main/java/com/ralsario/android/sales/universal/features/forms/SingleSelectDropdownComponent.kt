package com.ralsario.android.sales.universal.features.forms

/**
 * Renders a list of options that can be selected via dropdown menu.
 * [options] - the list of viable options - the selection will be stored as a string.
 * */
data class SingleSelectDropdownComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val options: List<String>
) : FieldComponent()
