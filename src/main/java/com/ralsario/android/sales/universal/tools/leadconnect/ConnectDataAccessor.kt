package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue

/**
 * Adds writing to a getter. Callers use the Boolean result to learn whether the stored value
 * changed.
 */
interface ConnectDataAccessor<T>: ConnectDataGetter<T> {
    // Set field value. Returns true if new value differs from prior.
    fun setFieldValue(obj: T, value: FieldValue?): Boolean
}
