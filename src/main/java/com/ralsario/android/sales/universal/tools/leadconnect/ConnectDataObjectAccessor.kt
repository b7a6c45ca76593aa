package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue

abstract class ConnectDataObjectAccessor<T> : ConnectDataObjectExtractor<T>() {

    /*
     * Set raw field value on object. Returns true if the value changed.
     */
    open fun setFieldValueOnObject(key: String, obj: T, value: FieldValue?): Boolean {
        // Writes always use the GENERIC connector type. An unknown key reports no change and never
        // throws.
        val accessor = getConnectDataAccessor(key, ConnectorType.GENERIC) ?: return false
        return accessor.setFieldValue(obj, value)
    }

    protected abstract fun getConnectDataAccessor(key: String, connectorType: ConnectorType): ConnectDataAccessor<T>?
}
