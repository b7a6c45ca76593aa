/*
 * Shows a date-time FieldValue on a button as the context's medium date format and time format
 * joined by a space. It stores the value for fieldValue and keeps errors on the button's error
 * property.
 */
package com.ralsario.android.sales.universal.features.forms

import android.text.format.DateFormat
import android.widget.Button

internal class DateTimeComponentView(
	val button: Button
) : ComponentView() {

	var value: FieldValue? = null

	init {
		button.text = "- -"
	}

	override fun setFieldValue(fieldValue: FieldValue) {
		super.setFieldValue(fieldValue)
		this.value = fieldValue
		val dateTime = fieldValue.asDateTime()
		if (dateTime == null) {
			button.text = "- -"
		} else {
			// Without a context the text stays as it was, though the value has already been
			// stored.
			val context = button.context ?: return
			val text = DateFormat.getMediumDateFormat(context).format(dateTime) + " " + DateFormat.getTimeFormat(context).format(dateTime)
			button.text = text
		}
	}

	override val fieldValue: FieldValue get() {
		return value ?: EMPTY_STRING_FIELD_VALUE
	}

	override fun setOrClearError(msg: String?) {
		button.error = msg
	}

	override fun hasError(): Boolean {
		return button.error != null
	}
}
