/*
 * Form view that shows a time value as the text of a Button. It formats the value in the device's
 * time format, with a "- -" placeholder when no time is set. The last value passed in is kept and
 * returned as the field's value, and validation errors are shown through the button's own error
 * indicator.
 */
package com.ralsario.android.sales.universal.features.forms

import android.text.format.DateFormat
import android.widget.Button

internal class TimeComponentView(val button: Button) : ComponentView() {
    init {
        button.text = "- -"
    }

    /**
     * Holds the last value set, so reads return what was stored rather than parsing the button
     * text.
     */
    var value: FieldValue? = null

    override fun setFieldValue(fieldValue: FieldValue) {
        super.setFieldValue(fieldValue)

        value = fieldValue
        val time = fieldValue.asTime()
        if (time == null) {
            button.text = "- -"
        } else {
            // DateFormat.getTimeFormat follows the device's time settings, so the same value can
            // appear in a 12-hour or a 24-hour form.
            val formatter = DateFormat.getTimeFormat(button.context ?: return)
            button.text = formatter.format(time)
        }
    }

    override val fieldValue: FieldValue get() {
        // Before any value is set, this returns the shared empty value.
        return value ?: EMPTY_STRING_FIELD_VALUE
    }

    override fun setOrClearError(msg: String?) {
        button.error = msg
    }

    /**
     * hasError reads the button's error back, so passing null to setOrClearError clears both the
     * indicator and this result.
     */
    override fun hasError(): Boolean {
        return button.error != null
    }
}
