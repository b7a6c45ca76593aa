/*
 * Exposes one query result row and forwards every accessor to the wrapped platform result, either
 * by column index or by key. Most values pass through unchanged. Dates become kotlinx Instant,
 * arrays and dictionaries are wrapped in kmm types, and nulls from the platform stay null.
 * Iterating yields the row's keys as strings.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.Blob
import com.ralsario.shared.utils.toKotlinInstant
import kotlinx.datetime.Instant

class Result(actual: ActualResult) : DelegatedClass<ActualResult>(actual), Iterable<String> {
    val count: Int
        get() = actual.count()

    /**
     * These are the index-based accessors; the key-based overloads below mirror them one for one.
     */
    fun getValue(index: Int): Any? = actual.getValue(index)

    fun getString(index: Int): String? = actual.getString(index)

    fun getNumber(index: Int): Number? = actual.getNumber(index)

    fun getInt(index: Int): Int = actual.getInt(index)

    fun getLong(index: Int): Long = actual.getLong(index)

    fun getFloat(index: Int): Float = actual.getFloat(index)

    fun getDouble(index: Int): Double = actual.getDouble(index)

    fun getBoolean(index: Int): Boolean = actual.getBoolean(index)

    fun getBlob(index: Int): Blob? = actual.getBlob(index)

    /**
     * toKotlinInstant converts the platform date, and a null date is returned as null without
     * conversion.
     */
    fun getDate(index: Int): Instant? = actual.getDate(index)?.toKotlinInstant()

    fun getArray(index: Int): Array? = actual.getArray(index)?.asArray()

    fun getDictionary(index: Int): Dictionary? = actual.getDictionary(index)?.asDictionary()

    fun toList(): List<Any?> = actual.toList()

    val keys: List<String>
        get() = actual.keys

    fun getValue(key: String): Any? = actual.getValue(key)

    fun getString(key: String): String? = actual.getString(key)

    fun getNumber(key: String): Number? = actual.getNumber(key)

    fun getInt(key: String): Int = actual.getInt(key)

    fun getLong(key: String): Long = actual.getLong(key)

    fun getFloat(key: String): Float = actual.getFloat(key)

    fun getDouble(key: String): Double = actual.getDouble(key)

    fun getBoolean(key: String): Boolean = actual.getBoolean(key)

    fun getBlob(key: String): Blob? = actual.getBlob(key)

    fun getDate(key: String): Instant? = actual.getDate(key)?.toKotlinInstant()

    fun getArray(key: String): Array? = actual.getArray(key)?.asArray()

    fun getDictionary(key: String): Dictionary? = actual.getDictionary(key)?.asDictionary()

    fun toMap(): Map<String, Any?> = actual.toMap()

    fun contains(key: String): Boolean = actual.contains(key)

    /**
     * Iterates the row's keys, not its values; pass each key to getValue to read the values.
     */
    override fun iterator(): Iterator<String> = actual.iterator()
}
