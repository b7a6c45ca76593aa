/*
 * Writes a string field through the subclass setter and reports a change by comparing the
 * converted text read before and after; a null FieldValue passes null, and getConnectData
 * exceptions propagate.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue

abstract class ConnectDataStringAccessor<T> : ConnectDataStringGetter<T>(), ConnectDataAccessor<T> {
    protected abstract fun setFieldValue(obj: T, value: String?)

    override fun setFieldValue(obj: T, value: FieldValue?): Boolean {
        val oldConnectData = getConnectData(obj)
        setFieldValue(obj, value?.asString())
        val newConnectData = getConnectData(obj)
        return oldConnectData != newConnectData
    }
}
