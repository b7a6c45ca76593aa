/*
 * Wraps one stored form value as its declared JSON type plus its raw text, and converts that text
 * on demand to a boolean, number, date or list of options. Each typed accessor first checks the
 * declared type and logs an IllegalAccessException on a mismatch, but then parses anyway, so a
 * mismatch is reported rather than blocked. Parse failures give null instead of throwing.
 */
package com.ralsario.android.sales.universal.features.forms

import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.toDate
import com.ralsario.android.util.extensions.toDateTime
import com.ralsario.android.util.extensions.toTime

import java.util.Date

import org.json.JSONArray

data class FieldValue(
    val valueType: JsonType,
    val rawValue: String
) {

    fun asString(): String = rawValue

    fun asBoolean(): Boolean {
        if (valueType != JsonType.BOOLEAN) {
            Log.exception(IllegalAccessException("Accessing FieldValue $rawValue of type ${valueType.name} asBoolean()"))
        }
        // The match is exact and case-sensitive against the shared truthy set: "1" and "true" give
        // true, while "TRUE", "yes" or "" give false.
        return TRUTHY_BOOLEAN_VALUES.contains(rawValue)
    }

    fun asInt(): Int? {
        if (valueType != JsonType.NUMBER) {
            Log.exception(IllegalAccessException("Accessing FieldValue $rawValue of type ${valueType.name} asInt()"))
        }
        // Non-integers and out-of-range values give null. For example, "3.5" and "3000000000" both
        // return null here, while asDouble and asLong respectively parse them.
        return rawValue.toIntOrNull()
    }

    fun asLong(): Long? {
        if (valueType != JsonType.NUMBER) {
            Log.exception(IllegalAccessException("Accessing FieldValue $rawValue of type ${valueType.name} asLong()"))
        }
        return rawValue.toLongOrNull()
    }

    fun asDouble(): Double? {
        if (valueType != JsonType.NUMBER) {
            Log.exception(IllegalAccessException("Accessing FieldValue $rawValue of type ${valueType.name} asDouble()"))
        }
        return rawValue.toDoubleOrNull()
    }

    fun asDate(): Date? {
        if (valueType != JsonType.STRING) {
            Log.exception(IllegalAccessException("Accessing FieldValue $rawValue of type ${valueType.name} asDate()"))
        }
        return try { rawValue.toDate() } catch (ex: Exception) { null }
    }

    fun asTime(): Date? {
        if (valueType != JsonType.STRING) {
            Log.exception(IllegalAccessException("Accessing FieldValue $rawValue of type ${valueType.name} asTime()"))
        }
        return try { rawValue.toTime() } catch (ex: Exception) { null }
    }

    fun asDateTime(): Date? {
        if (valueType != JsonType.STRING) {
            Log.exception(IllegalAccessException("Accessing FieldValue $rawValue of type ${valueType.name} asDateTime()"))
        }
        return try { rawValue.toDateTime() } catch (ex: Exception) { null }
    }

    fun asOptions(): List<String>? {
        if (valueType != JsonType.ARRAY) {
            Log.exception(IllegalAccessException("Accessing FieldValue $rawValue of type ${valueType.name} asOptions()"))
        }
        // "[]" gives an empty list. Malformed JSON, or any failure while reading an element, gives
        // null rather than a partial list.
        return try {
            val optionArray = JSONArray(rawValue)
            val size = optionArray.length()
            val optionsSet = ArrayList<String>(size)
            for (i in 0 until size) {
                optionsSet.add(optionArray.getString(i))
            }
            optionsSet
        } catch (ex: Exception) {
            null
        }
    }
}
