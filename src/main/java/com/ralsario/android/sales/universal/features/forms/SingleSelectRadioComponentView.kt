package com.ralsario.android.sales.universal.features.forms

import android.widget.TextView

import com.ralsario.android.sales.universal.features.forms.widgets.TableRadioGroup
import com.ralsario.android.sales.universal.model.customtypes.JsonType

internal class SingleSelectRadioComponentView(
    val tableRadioGroup: TableRadioGroup,
    val error: TextView
) : ComponentView() {

    var value: FieldValue? = null

    override fun setFieldValue(fieldValue: FieldValue) {
        super.setFieldValue(fieldValue)
        value = fieldValue
        // If no label matches, value is still kept and no button changes.
        tableRadioGroup.getRadioButtons().forEach { radioButton ->
            if (radioButton.text.toString() == fieldValue.asString()) {
                // Only the first button with a matching label is picked.
                tableRadioGroup.onClick(radioButton)
                return
            }
        }
    }

    /**
     * The checked label wins over a value set earlier. Otherwise the value set earlier
     * is used, else the empty value.
     */
    override val fieldValue: FieldValue get() =
        (
                tableRadioGroup.getRadioButtons().find { it.isChecked }?.let {
                    FieldValue(
                        JsonType.STRING,
                        it.text.toString()
                    )
                }
                    ?: value ?: EMPTY_STRING_FIELD_VALUE
                )

    override fun setOrClearError(msg: String?) {
        error.text = msg
    }

    // TextView.getText() never returns null, so a cleared error reads as empty text
    override fun hasError(): Boolean =
        !error.text.isNullOrEmpty()
}
