/*
 * Read-only document wrapper that forwards lookups to the platform document and wraps nested
 * arrays and dictionaries.
 */
package com.couchbase.lite.kmm

open class Document(override val actual: com.couchbase.lite.Document) : DelegatedClass<com.couchbase.lite.Document>(actual) {

    val id: String
        get() = actual.id

    val count: Int
        get() = actual.count()

    fun contains(key: String): Boolean = actual.contains(key)

    /**
     * Returns the platform value as it is, so nested arrays and dictionaries come back unwrapped,
     * unlike with getArray and getDictionary.
     */
    fun getValue(key: String): Any? = actual.getValue(key)

    fun getString(key: String): String? = actual.getString(key)

    open fun getArray(key: String): Array? = actual.getArray(key)?.asArray()

    open fun getDictionary(key: String): Dictionary? = actual.getDictionary(key)?.asDictionary()

    /**
     * Plain maps and lists all the way down.
     */
    fun toMap(): Map<String, Any?> = actual.toMap()

    /**
     * Wraps the platform's mutable copy; changes reach storage through Database.save.
     */
    fun toMutable(): MutableDocument = MutableDocument(actual.toMutable())
}

/**
 * A mutable platform document keeps its mutable wrapper.
 */
fun com.couchbase.lite.Document.asDocument(): Document =
    if (this is com.couchbase.lite.MutableDocument) MutableDocument(this) else Document(this)
