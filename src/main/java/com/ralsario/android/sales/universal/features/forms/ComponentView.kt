package com.ralsario.android.sales.universal.features.forms

/**
 * ComponentView forms how the user interacts with the component.
 * Component views can set field values and set or clear errors.
 */
abstract class ComponentView {
    /**
     * Null when the view holds no value.
     */
    abstract val fieldValue: FieldValue?

    open fun setFieldValue(fieldValue: FieldValue) {
        // Setting a new value always clears any shown error first.
        setOrClearError(null)
    }

    abstract fun setOrClearError(msg: String?)
    abstract fun hasError(): Boolean
}
