/*
 * Read-only form view backed by a TextView: it shows a value as text and reads the current text
 * back as a STRING value. It never reports or displays a validation error, so callers always see a
 * valid field.
 */
package com.ralsario.android.sales.universal.features.forms

import android.widget.TextView

import com.ralsario.android.sales.universal.model.customtypes.JsonType

internal class TextComponentView(val textView: TextView) : ComponentView() {

    override fun hasError(): Boolean {
        return false
    }

    /**
     * Unlike TimeComponentView, this does not call the base setFieldValue; it only replaces the
     * displayed text.
     */
    override fun setFieldValue(fieldValue: FieldValue) {
        textView.text = fieldValue.asString()
    }

    override val fieldValue: FieldValue get() {
        return FieldValue(JsonType.STRING, textView.text.toString())
    }

    override fun setOrClearError(msg: String?) {
    }
}
