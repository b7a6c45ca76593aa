/*
 * Date-and-time field model, adding only schedulerUrl to the shared FieldComponent properties.
 */
package com.ralsario.android.sales.universal.features.forms

data class DateTimeComponent(
	override val fieldId: String,
	override val name: String,
	override val required: Boolean,
	override val locale: String,
	override val source: String?,
	val schedulerUrl: String
) : FieldComponent()
