/*
 * Backs a multi-select dropdown field. Setting a value passes its options to the spinner as the
 * selected items. Reading a value builds a JSON array from the spinner's current selection. Errors
 * are placed on the spinner's selected view when that view is a TextView.
 */
package com.ralsario.android.sales.universal.features.forms

import android.widget.TextView

import com.ralsario.android.sales.universal.features.forms.widgets.MultiSelectSpinner
import com.ralsario.android.sales.universal.model.customtypes.JsonType

internal class MultiSelectDropDownComponentView(val dropDown: MultiSelectSpinner) :
    ComponentView() {

    var value: FieldValue? = null

    override fun setFieldValue(fieldValue: FieldValue) {
        super.setFieldValue(fieldValue)
        value = fieldValue
        // A value whose asOptions() is null clears the selection through an empty list.
        dropDown.setSelectedItems(fieldValue.asOptions() ?: emptyList())
    }

    /**
     * The current spinner selection is used, so changes made after a value was set are included,
     * or an empty array.
     */
    override val fieldValue: FieldValue get() {
        return when {
            dropDown.hasSelectedItems() -> FieldValue(
                JsonType.ARRAY,
                dropDown.getSelectedItemsAsJsonArray().toString()
            )
            !dropDown.hasSelectedItems() -> EMPTY_ARRAY_FIELD_VALUE
            else -> value!!
        }
    }

    /**
     * If the selected view is not a TextView, the message is dropped.
     */
    override fun setOrClearError(msg: String?) {
        (dropDown.selectedView as? TextView)?.error = msg
    }

    /**
     * Without a TextView selected view, this always reports no error.
     */
    override fun hasError(): Boolean = (dropDown.selectedView as? TextView)?.error != null
}
