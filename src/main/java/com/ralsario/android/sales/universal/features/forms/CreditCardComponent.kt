/*
 * Data holder for a credit card field: id, name, required flag, locale and optional source.
 */
package com.ralsario.android.sales.universal.features.forms

data class CreditCardComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?
) : FieldComponent()
