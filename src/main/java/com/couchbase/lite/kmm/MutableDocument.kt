/*
 * Wraps a native Couchbase Lite mutable document for shared code. Each constructor builds the
 * native document and passes it to Document. Every setter forwards to the matching native setter
 * through chain. Wrapper values such as Instant, Array and Dictionary are converted to native
 * types first, and the nested getters return mutable wrappers.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.Blob
import com.ralsario.shared.utils.toDate
import kotlinx.datetime.Instant

class MutableDocument(
    override val actual: com.couchbase.lite.MutableDocument
) : Document(actual) {

    constructor() : this(com.couchbase.lite.MutableDocument())

    constructor(id: String?) : this(com.couchbase.lite.MutableDocument(id))

    constructor(data: Map<String, Any?>) : this(com.couchbase.lite.MutableDocument(data))

    constructor(id: String?, data: Map<String, Any?>) : this(com.couchbase.lite.MutableDocument(id, data))

    /**
     * Routes each setter's native call through the shared chain helper, whose result is typed as
     * this wrapper, so setters can be called in sequence.
     */
    private fun chain(action: (com.couchbase.lite.MutableDocument) -> Unit): MutableDocument =
        chain(actual, action)

    fun setData(data: Map<String, Any>?) = chain { it.setData(data) }

    fun setValue(key: String, value: Any?) = chain { it.setValue(key, value) }

    fun setString(key: String, value: String?) = chain { it.setString(key, value) }

    fun setNumber(key: String, value: Number?) = chain { it.setNumber(key, value) }

    fun setInt(key: String, value: Int) = chain { it.setInt(key, value) }

    fun setLong(key: String, value: Long) = chain { it.setLong(key, value) }

    fun setFloat(key: String, value: Float) = chain { it.setFloat(key, value) }

    fun setDouble(key: String, value: Double) = chain { it.setDouble(key, value) }

    fun setBoolean(key: String, value: Boolean) = chain { it.setBoolean(key, value) }

    fun setBlob(key: String, value: Blob?) = chain { it.setBlob(key, value) }

    /**
     * A null Instant stays null, and any other value is converted with toDate before the native
     * call.
     */
    fun setDate(key: String, value: Instant?) = chain { it.setDate(key, value?.toDate()) }

    fun setArray(key: String, value: Array?) = chain { it.setArray(key, value?.actual) }

    fun setDictionary(key: String, value: Dictionary?) = chain { it.setDictionary(key, value?.actual) }

    fun remove(key: String) = chain { it.remove(key) }

    /**
     * Returns null when the native getter has no array, and otherwise the asMutableArray result.
     */
    override fun getArray(key: String) =
        actual.getArray(key)?.asMutableArray()

    override fun getDictionary(key: String) =
        actual.getDictionary(key)?.asMutableDictionary()
}
