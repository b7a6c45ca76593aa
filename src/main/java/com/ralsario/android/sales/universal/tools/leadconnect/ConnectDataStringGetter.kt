/*
 * Exposes a getter's converted text as a FieldValue tagged JsonType.STRING, whatever the
 * underlying type; null connect data gives a null FieldValue.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.sales.universal.features.forms.FieldValue
import com.ralsario.android.sales.universal.model.customtypes.JsonType

abstract class ConnectDataStringGetter<T> : ConnectDataGetter<T> {
    override fun getFieldValue(obj: T): FieldValue? {
        val connectData = getConnectData(obj) ?: return null
        return FieldValue(JsonType.STRING, connectData)
    }
}
