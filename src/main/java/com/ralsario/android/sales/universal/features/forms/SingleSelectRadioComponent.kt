package com.ralsario.android.sales.universal.features.forms

/**
 * For when you need only one selection from a short list of possible options.
 * @param options: list of strings to present as radio button options
 */
data class SingleSelectRadioComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val options: List<String>
) : FieldComponent()
