/*
 * Read-only accessor: getData's result becomes text through toString, with null staying null.
 * Writes are refused by logging an UnsupportedOperationException and returning false, so the
 * object is untouched and callers see no change.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue
import com.ralsario.android.util.Log

abstract class ConnectDataToStringAccessor<T> : ConnectDataStringGetter<T>(), ConnectDataAccessor<T> {
    @Throws(Exception::class)
    protected abstract fun getData(obj: T): Any?

    @Throws(Exception::class)
    override fun getConnectData(obj: T): String? {
        val data = getData(obj) ?: return null
        return data.toString()
    }

    override fun setFieldValue(obj: T, value: FieldValue?): Boolean {
        Log.exception(UnsupportedOperationException("Cannot set field via connector"))
        return false
    }
}
