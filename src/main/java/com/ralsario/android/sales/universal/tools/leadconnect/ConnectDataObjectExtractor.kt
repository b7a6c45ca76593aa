package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue

abstract class ConnectDataObjectExtractor<T> {

    /*
     * Get data from object using data key. If data is not stored, an empty string is returned.
     * If data is unknown, null is returned.
     */
    @Throws(Exception::class)
    open fun getDataFromObject(key: String, obj: T, connectorType: ConnectorType): String? {
        // Null here means this extractor doesn't know the key, so the parser can try the next
        // extractor.
        val dataGetter = getConnectDataGetter(key, connectorType) ?: return null
        // A known key with no data becomes "", so its placeholder is replaced by nothing instead
        // of being retried.
        return dataGetter.getConnectData(obj) ?: ""
    }

    /*
     * Get raw field value
     */
    fun getFieldValueFromObject(key: String, obj: T): FieldValue? {
        val dataGetter = getConnectDataGetter(key, ConnectorType.GENERIC) ?: return null
        return dataGetter.getFieldValue(obj)
    }

    protected abstract fun getConnectDataGetter(key: String, connectorType: ConnectorType): ConnectDataGetter<T>?
}
