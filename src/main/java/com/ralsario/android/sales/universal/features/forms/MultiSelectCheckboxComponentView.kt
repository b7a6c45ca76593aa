/*
 * Backs a multi-select checkbox field. Setting a value parses it as a JSON array string of labels
 * and checks the table's boxes whose text matches. Reading a value turns the currently selected
 * boxes back into a JSON array string. Errors appear as text in a separate TextView, and hasError
 * is true whenever that text is non-empty.
 */
package com.ralsario.android.sales.universal.features.forms

import android.widget.TextView

import com.ralsario.android.sales.universal.features.forms.widgets.TrackableSelectionTableLayout
import com.ralsario.android.sales.universal.model.customtypes.JsonType

import java.text.ParseException

import org.json.JSONArray
import org.json.JSONException

internal class MultiSelectCheckboxComponentView(
    val table: TrackableSelectionTableLayout,
    val error: TextView
) : ComponentView() {

    var value: FieldValue? = null

    override fun setFieldValue(fieldValue: FieldValue) {
        super.setFieldValue(fieldValue)
        value = fieldValue
        try {
            val checkBoxes = table.getAllCheckBoxes()
            // Any text that is not a JSON array raises JSONException, which is rethrown below as
            // ParseException with offset 0.
            val jsonArray = JSONArray(fieldValue.asString())
            // An empty array skips the block, because the do-while body would otherwise read index
            // 0 before any length check.
            jsonArray.takeIf { it.length() > 0 }
                ?.run {
                    var index = 0
                    do {
                        // Every box whose label equals the entry is checked, so duplicate labels
                        // all get checked; no box is unchecked here.
                        checkBoxes.filter { it.text.toString() == jsonArray.getString(index) }
                            .forEach { it.isChecked = true }
                    } while (++index < length())
                }
        } catch (e: JSONException) {
            throw ParseException("could not parse FieldValue string to JsonArray", 0)
        }
    }

    /**
     * The checked labels are read now, so changes made after a value was set are included.
     */
    override val fieldValue: FieldValue get() {
        val selectedCheckBoxes = table.selectedCheckBoxes
        return when {
            // For example, boxes labelled A and C being checked gives the array string ["A","C"].
            selectedCheckBoxes.isNotEmpty() -> FieldValue(
                JsonType.ARRAY,
                JSONArray(selectedCheckBoxes.map { it.text.toString() }).toString()
            )
            selectedCheckBoxes.isEmpty() -> EMPTY_ARRAY_FIELD_VALUE
            else -> value!!
        }
    }

    override fun setOrClearError(msg: String?) {
        error.text = msg
    }

    override fun hasError(): Boolean = !error.text.isNullOrEmpty()
}
