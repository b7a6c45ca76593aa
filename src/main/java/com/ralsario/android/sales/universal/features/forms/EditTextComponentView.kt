/*
 * Binds a form field value to an EditText. Values are written according to the widget type and
 * read back as a string, optionally stripped by a Formatter. Error state is kept in the EditText's
 * error property.
 */
package com.ralsario.android.sales.universal.features.forms

import android.widget.EditText
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.widget.CurrencyEditText

internal class EditTextComponentView(
    val editText: EditText,
    val formatter: Formatter?,
    val locale: String
) : ComponentView() {
    override fun setFieldValue(fieldValue: FieldValue) {
        super.setFieldValue(fieldValue)

        when (editText) {
            is CurrencyEditText -> {
                val value = fieldValue.asDouble()
                // Writes only when the value differs, so an equal update does not reset the widget
                // or fire its text listeners again.
                if (editText.value != value) editText.value = value
            }
            else -> {
                val value = fieldValue.asString()
                if (editText.text.toString() != value) editText.setText(value)
            }
        }
    }

    override val fieldValue: FieldValue? get() {
        val v = if (formatter == null) {
            editText.text.toString()
        } else {
            formatter.unFormat(editText.text, locale)
        }

        // Always typed STRING, even for currency input, so numeric text is stored as the formatter
        // returns it.
        return FieldValue(valueType = JsonType.STRING, rawValue = v)
    }

    override fun setOrClearError(msg: String?) {
        editText.error = msg
    }

    override fun hasError(): Boolean {
        return editText.error != null
    }
}
