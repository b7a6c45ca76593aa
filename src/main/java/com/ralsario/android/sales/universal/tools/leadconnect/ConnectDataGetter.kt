package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue

/**
 * Implementations may throw. The parser logs the exception and treats the key as unresolved.
 */
interface ConnectDataGetter<T> {
    // Get data as a converted string, or null if no data is stored
    @Throws(Exception::class)
    fun getConnectData(obj: T): String?

    // Get raw field value, or null if there is none
    fun getFieldValue(obj: T): FieldValue?
}
