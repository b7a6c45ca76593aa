/*
 * Form field model for currency input, holding only the shared FieldComponent properties.
 */
package com.ralsario.android.sales.universal.features.forms

data class CurrencyComponent(
	override val fieldId: String,
	override val name: String,
	override val required: Boolean,
	override val locale: String,
	override val source: String?
) : FieldComponent()
