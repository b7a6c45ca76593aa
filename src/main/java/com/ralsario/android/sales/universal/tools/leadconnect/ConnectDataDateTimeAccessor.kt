/*
 * Writes a date-time field through the subclass's Date setter and reports a change by comparing
 * the stored value's ISO text read before and after the write.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue
import java.util.Date

abstract class ConnectDataDateTimeAccessor<T> : ConnectDataDateTimeGetter<T>(), ConnectDataAccessor<T> {
    protected abstract fun setFieldValue(obj: T, value: Date?)

    override fun setFieldValue(obj: T, value: FieldValue?): Boolean {
        val oldConnectData = getConnectData(obj)
        // A null FieldValue passes a null Date to the subclass.
        setFieldValue(obj, value?.asDateTime())
        val newConnectData = getConnectData(obj)
        return oldConnectData != newConnectData
    }
}
