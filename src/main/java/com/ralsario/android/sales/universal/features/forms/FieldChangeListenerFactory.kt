/*
 * Turns form widget events into calls on a FormView, so that each field reports its current value
 * as a FieldValue typed STRING, ARRAY or NUMBER, or reports that its value was removed. Each
 * factory method returns a new listener that captures the FormView and the field id. Most
 * listeners treat empty input or a placeholder choice as a removal. The text watchers for masked
 * input remember the last reported text and set an unmask index on the transformation method in
 * beforeTextChanged. afterTextChanged then formats the Editable in place, places the cursor and
 * sends the unformatted value.
 */
package com.ralsario.android.sales.universal.features.forms

import android.renderscript.RSInvalidStateException
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.ralsario.android.sales.universal.features.forms.widgets.MultiSelectSpinner
import com.ralsario.android.sales.universal.features.forms.widgets.TableRadioGroup
import com.ralsario.android.sales.universal.features.forms.widgets.TrackableSelectionTableLayout
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.util.CustomSSNTransformationMethod
import com.ralsario.android.util.PhoneNumberTextWatcher
import com.ralsario.android.util.extensions.removeDisallowedUserEnteredChars
import org.json.JSONArray

/**
 * The object holds no state of its own; any per-field state lives in the anonymous listener that
 * each call returns.
 */
@Suppress("ComplexMethod")
internal object FieldChangeListenerFactory {

    /**
     * `options` is indexed by the spinner position, so it must line up one-to-one with the adapter
     * entries, with entry 0 as the placeholder. For example, with options ["Choose", "A", "B"],
     * position 2 reports "B" and position 0 removes the value.
     */
    fun createAdapterViewOnItemSelectedListener(
        formView: FormView,
        fieldId: String,
        options: List<String>
    ) = object : AdapterView.OnItemSelectedListener {
        // If the adapter drops its selection altogether, the field is treated as cleared, the same
        // as choosing the placeholder.
        override fun onNothingSelected(parent: AdapterView<*>) {
            formView.notifyFieldValueRemoved(fieldId)
        }

        override fun onItemSelected(
            parent: AdapterView<*>,
            view: View?,
            position: Int,
            id: Long
        ) {
            // position 0 is treated as no selection
            if (position == 0) {
                formView.notifyFieldValueRemoved(fieldId)
            } else {
                formView.notifyFieldValueChanged(
                    fieldId = fieldId,
                    fieldValue = FieldValue(
                        valueType = JsonType.STRING,
                        rawValue = options[position]
                    )
                )
            }
            // clear any error shown on the selected view
            val textViewSelectedItem = (parent.selectedView as? TextView)

            textViewSelectedItem?.error = null
        }
    }

    fun createMultiSelectSpinnerItemChangedListener(
        formView: FormView,
        fieldId: String
    ) = object : MultiSelectSpinner.ItemSelectedListener {
        // An empty selection removes the value; otherwise the array is sent as JSON text, for
        // example ["x","y"].
        override fun onItemSelected(jsonArray: JSONArray) {
            if (jsonArray.length() == 0) {
                formView.notifyFieldValueRemoved(fieldId)
            } else {
                formView.notifyFieldValueChanged(
                    fieldId = fieldId,
                    fieldValue = FieldValue(
                        valueType = JsonType.ARRAY,
                        rawValue = jsonArray.toString()
                    )
                )
            }
        }
    }

    fun createTrackableSelectionTableLayoutItemSelectedListener(
        formView: FormView,
        fieldId: String
    ) = object : TrackableSelectionTableLayout.ItemSelectedListener {
        // The checkbox labels are collected in list order. An empty list is still sent as a change
        // with the value "[]", not as a removal.
        override fun onItemSelectedListener(listOfSelectedItems: ArrayList<CheckBox>) {
            val answers = JSONArray()

            listOfSelectedItems.forEach {
                answers.put(it.text.toString())
            }

            formView.notifyFieldValueChanged(
                fieldId = fieldId,
                fieldValue = FieldValue(
                    valueType = JsonType.ARRAY,
                    rawValue = answers.toString()
                )
            )
        }
    }

    fun createTableRadioGroupItemSelectedListener(
        formView: FormView,
        fieldId: String,
        options: List<String>
    ) = object : TableRadioGroup.ItemSelectedListener {
        override fun onItemSelected(selectedButton: RadioButton) {
            val selectedText = selectedButton.text.toString()

            // The chosen label must equal one of the options exactly. Any other text raises
            // RSInvalidStateException, and the value is not reported.
            if (!options.contains(selectedText)) {
                throw RSInvalidStateException(
                    "The Component.options does not contain the text of the selected RadioButton. "
                )
            }

            formView.notifyFieldValueChanged(
                fieldId = fieldId,
                fieldValue = FieldValue(JsonType.STRING, selectedText)
            )
        }
    }

    /**
     * The unmask logic runs only when `transformationMethod` is a PwdTransformation; for any other
     * method or null, this watcher only reports the text.
     */
    fun createEditTextChangedFactory(
        formView: FormView,
        fieldId: String,
        transformationMethod: TransformationMethod? = null
    ): TextWatcher = object : SimpleTextWatcher() {
        var originalPositionEnd: Int = 0
        var previousText = ""

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // The text before the edit must be empty, be about to become empty, or equal the last
            // reported text. In that case the edit is taken as a plain user keystroke and the
            // unmask index is updated.
            if (transformationMethod is PwdTransformation &&
                (previousText.isEmpty() || s.isEmpty() || previousText == s.toString())
            ) {
                if (after > 0) {
                    // The index points at the last inserted character. For example, typing one
                    // character into "ab" gives start 2 and after 1, so index 2 stays visible.
                    transformationMethod.setUnmaskIndex(start + after - 1)
                } else {
                    // A deletion (after 0) sets the unmask index to -1.
                    transformationMethod.setUnmaskIndex(-1)
                    // store the end position of the last character before text is deleted
                    originalPositionEnd = Selection.getSelectionEnd(s)
                }
            }
        }

        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) {
                formView.notifyFieldValueRemoved(fieldId)
            } else {
                // Only non-empty text is remembered. After the field is cleared, previousText
                // keeps its last value, and the s.isEmpty() check above covers the next keystroke.
                previousText = s.toString()

                formView.notifyFieldValueChanged(
                    fieldId = fieldId,
                    fieldValue = FieldValue(
                        valueType = JsonType.STRING,
                        rawValue = s.toString()
                    )
                )
            }
        }
    }

    fun createCreditCardWatcher(
        formView: FormView,
        fieldId: String,
        locale: String
    ): TextWatcher = object : FormatUnFormatWatcher() {

        override val formatter: Formatter = CreditCardFormatter()

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Spaces are stripped before the text reaches the base watcher, so the separators the
            // formatter inserts are not passed to it as user input.
            super.onTextChanged(s.removeDisallowedUserEnteredChars(' '), start, before, count)
        }

        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) {
                formView.notifyFieldValueRemoved(fieldId)
            } else {
                // The Editable is formatted in place, but the value sent is unFormat of that
                // result, not the displayed text.
                formatter.format(s, locale)
                formView.notifyFieldValueChanged(
                    fieldId = fieldId,
                    fieldValue = FieldValue(
                        valueType = JsonType.STRING,
                        rawValue = formatter.unFormat(s, locale)
                    )
                )
            }
        }
    }

    fun createPhoneWatcher(
        formView: FormView,
        fieldId: String,
        locale: String
    ) = object : PhoneNumberTextWatcher(locale) {

        // This formatter is used only to derive the stored value from the text the base watcher
        // has handled.
        val digitsOnlyFormatter = DigitsOnlyFormatter()

        override fun afterTextChanged(s: Editable) {
            // The base watcher runs first, so the value read below comes from the text after its
            // handling.
            super.afterTextChanged(s)

            if (s.isEmpty()) {
                formView.notifyFieldValueRemoved(fieldId)
            } else {
                formView.notifyFieldValueChanged(
                    fieldId = fieldId,
                    fieldValue = FieldValue(
                        valueType = JsonType.STRING,
                        rawValue = digitsOnlyFormatter.unFormat(s, locale)
                    )
                )
            }
        }
    }

    fun createSSNWatcher(
        formView: FormView,
        fieldId: String,
        locale: String,
        transformationMethod: CustomSSNTransformationMethod
    ): TextWatcher = object : FormatUnFormatWatcher() {

        override val formatter: Formatter = SSNFormatter()

        var originalPositionEnd: Int = 0
        var previousText = ""

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // This uses the same guard as the password watcher, so only edits that start from the
            // last reported text move the unmask index.
            if (previousText.isEmpty() || s.isEmpty() || previousText == s.toString()) {
                if (after > 0) {
                    val newPosition = start + after

                    // For "US", an insert at start 3 or 6 unmasks newPosition, one past the typed
                    // slot. For example, start 3 with after 1 gives index 4.
                    if (locale == "US" && (start == 3 || start == 6)
                    ) {
                        transformationMethod.setUnmaskIndex(newPosition)
                    } else if (locale == "US" && (newPosition == 5 || newPosition == 8)) {
                        transformationMethod.setUnmaskIndex(newPosition - 1)
                    } else {
                        // On an empty field the first character is unmasked at 0. Otherwise the
                        // last inserted character is unmasked at newPosition - 1.
                        if (s.isEmpty()) {
                            transformationMethod.setUnmaskIndex(0)
                        } else {
                            transformationMethod.setUnmaskIndex(newPosition - 1)
                        }
                    }
                } else {
                    transformationMethod.setUnmaskIndex(-1)
                    // store the end position of the last character before text is deleted
                    originalPositionEnd = Selection.getSelectionEnd(s)
                }
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s.removeDisallowedUserEnteredChars('-'), start, before, count)
        }

        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) {
                formView.notifyFieldValueRemoved(fieldId)
            } else {
                formatter.format(s, locale)

                previousText = s.toString()

                val index = transformationMethod.getUnmaskedIndex()

                // A non-negative unmask index puts the cursor just after that character. For
                // example, index 4 puts the cursor at 5.
                if (index > -1) {
                    val position = index + 1
                    Selection.setSelection(s, position)
                } else {
                    // With no unmasked character, a "US" cursor at 7 (text length at least 8) or
                    // at 4 (length at least 5) is moved back by one. For example, 7 becomes 6.
                    val currentPosition = Selection.getSelectionEnd(s)

                    if (locale == "US" &&
                        (currentPosition == 7 && s.length >= 8 || currentPosition == 4 && s.length >= 5)
                    ) {
                        Selection.setSelection(s, currentPosition - 1)
                    }
                }

                formView.notifyFieldValueChanged(
                    fieldId = fieldId,
                    fieldValue = FieldValue(
                        valueType = JsonType.STRING,
                        rawValue = formatter.unFormat(s, locale)
                    )
                )
            }
        }
    }

    fun createNumberWatcher(
        formView: FormView,
        fieldId: String,
        locale: String,
        maxSignificantDigits: Int
    ): TextWatcher = object : FormatUnFormatWatcher() {

        // The formatter is limited to `maxSignificantDigits`.
        override val formatter: Formatter = PlainNumberFormatter(maxSignificantDigits)

        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) {
                formView.notifyFieldValueRemoved(fieldId)
            } else {
                formatter.format(s, locale)

                // The text after formatting is sent as the NUMBER value; no unFormat step is
                // applied.
                formView.notifyFieldValueChanged(
                    fieldId = fieldId,
                    fieldValue = FieldValue(
                        valueType = JsonType.NUMBER,
                        rawValue = s.toString()
                    )
                )
            }
        }
    }
}
