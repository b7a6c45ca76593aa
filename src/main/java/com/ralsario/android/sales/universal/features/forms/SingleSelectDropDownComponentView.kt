/*
 * Binds a FieldValue to a Spinner: setFieldValue selects the item whose string matches the value
 * and records that position, and fieldValue compares the current selection against it. Errors are
 * shown on the selected row's TextView.
 */
package com.ralsario.android.sales.universal.features.forms

import android.widget.Spinner
import android.widget.TextView

import com.ralsario.android.sales.universal.model.customtypes.JsonType

internal class SingleSelectDropDownComponentView(val dropDown: Spinner) : ComponentView() {

    var value: FieldValue? = null
    private var valuePosition = -1

    override fun setFieldValue(fieldValue: FieldValue) {
        super.setFieldValue(fieldValue)
        value = fieldValue
        // If no item matches, the current position is kept, so the stored value is returned until
        // the user moves the spinner.
        valuePosition = dropDown.selectedItemPosition
        val adapter = dropDown.adapter
        for (index in 0 until adapter.count) {
            if (adapter.getItem(index) as String == fieldValue.asString()) {
                dropDown.setSelection(index)
                valuePosition = index
                return
            }
        }
    }

    /**
     * If the value is unset or the selection has changed, position 0 gives the empty value and any
     * other position gives its item's text.
     */
    override val fieldValue: FieldValue get() =
        if ((value == null || dropDown.selectedItemPosition != valuePosition) && dropDown.selectedItemPosition != 0) {
            FieldValue(JsonType.STRING, dropDown.selectedItem.toString())
        } else if ((value == null || dropDown.selectedItemPosition != valuePosition) && dropDown.selectedItemPosition == 0) {
            EMPTY_STRING_FIELD_VALUE
        } else {
            value!!
        }

    override fun setOrClearError(msg: String?) {
        dropDown.selectedView.let { it as? TextView }?.error = msg
    }

    override fun hasError(): Boolean =
        dropDown.selectedView.let { it as? TextView }?.error != null
}
