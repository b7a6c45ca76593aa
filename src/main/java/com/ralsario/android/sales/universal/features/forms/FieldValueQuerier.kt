/*
 * Contract for reading, writing and removing per-field form values keyed by form id, object type
 * and object id; each Boolean result reports whether storage changed.
 */
package com.ralsario.android.sales.universal.features.forms

import com.ralsario.android.sales.universal.model.FormFieldValue
import com.ralsario.android.sales.universal.model.customtypes.JsonType

interface FieldValueQuerier {
    fun getValues(formId: String, objectType: FormFieldValue.ObjectType, objectId: Long): Map<String, FieldValue>
    fun setValue(formId: String, objectType: FormFieldValue.ObjectType, objectId: Long, fieldId: String, valueType: JsonType, rawValue: String): Boolean
    fun deleteValue(formId: String, objectType: FormFieldValue.ObjectType, objectId: Long, fieldId: String): Boolean
}
