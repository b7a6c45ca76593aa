/*
 * Stands in for a hidden field without any widget: it keeps the last value set, returns it on read
 * and never shows or reports errors.
 */
package com.ralsario.android.sales.universal.features.forms

internal class HiddenComponentView : ComponentView() {

    var value: FieldValue? = null

    /**
     * Before any value is set, this returns EMPTY_STRING_FIELD_VALUE, never null.
     */
    override val fieldValue: FieldValue get() = value ?: EMPTY_STRING_FIELD_VALUE

    override fun setFieldValue(fieldValue: FieldValue) {
        super.setFieldValue(fieldValue)
        value = fieldValue
    }

    override fun setOrClearError(msg: String?) {
        // Hidden components do not display errors.
    }

    override fun hasError(): Boolean = false
}
