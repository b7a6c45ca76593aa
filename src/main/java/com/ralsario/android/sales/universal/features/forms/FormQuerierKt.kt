/*
 * Holds the shared empty string and empty array field values, and the truthy set that
 * FieldValue.asBoolean matches exactly.
 */
@file:JvmName("FormQuerierKt")

package com.ralsario.android.sales.universal.features.forms

import com.ralsario.android.sales.universal.model.customtypes.JsonType

val EMPTY_STRING_FIELD_VALUE = FieldValue(JsonType.STRING, "")
val EMPTY_ARRAY_FIELD_VALUE = FieldValue(JsonType.ARRAY, "[]")
internal val TRUTHY_BOOLEAN_VALUES = setOf("1", "true")
