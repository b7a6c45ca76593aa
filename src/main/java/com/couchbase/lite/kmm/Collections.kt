/*
 * Read-only views over platform arrays and dictionaries that forward counts, lookups and
 * conversions, plus extension functions that wrap a platform object. The mutable subclasses add no
 * methods; they only narrow the type of actual.
 */
package com.couchbase.lite.kmm

open class Array(override val actual: com.couchbase.lite.Array) : DelegatedClass<com.couchbase.lite.Array>(actual) {

    val count: Int
        get() = actual.count()

    fun getValue(index: Int): Any? = actual.getValue(index)

    fun toList(): List<Any?> = actual.toList()
}

class MutableArray(override val actual: com.couchbase.lite.MutableArray) : Array(actual)

open class Dictionary(override val actual: com.couchbase.lite.Dictionary) :
    DelegatedClass<com.couchbase.lite.Dictionary>(actual) {

    val count: Int
        get() = actual.count()

    val keys: List<String>
        get() = actual.keys

    fun getValue(key: String): Any? = actual.getValue(key)

    fun toMap(): Map<String, Any?> = actual.toMap()
}

class MutableDictionary(override val actual: com.couchbase.lite.MutableDictionary) : Dictionary(actual)

/**
 * Chosen by the receiver's declared type, so a mutable array seen as an Array gets the read-only
 * wrapper.
 */
fun com.couchbase.lite.Array.asArray(): Array = Array(this)

fun com.couchbase.lite.MutableArray.asMutableArray(): MutableArray = MutableArray(this)

fun com.couchbase.lite.Dictionary.asDictionary(): Dictionary = Dictionary(this)

fun com.couchbase.lite.MutableDictionary.asMutableDictionary(): MutableDictionary = MutableDictionary(this)
