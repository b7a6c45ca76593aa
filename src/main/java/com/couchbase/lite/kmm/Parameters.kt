/*
 * Wraps Couchbase Lite query Parameters and forwards each read and write to the wrapped object.
 * Setters turn this layer's types (Instant, Dictionary, Array) into library types before
 * forwarding. Strings, numbers and Blob values pass through unchanged. Every setter runs inside
 * chain and returns Parameters, so calls can be strung together.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.Blob
import com.ralsario.shared.utils.toDate
import kotlinx.datetime.Instant

class Parameters(actual: com.couchbase.lite.Parameters) :
    DelegatedClass<com.couchbase.lite.Parameters>(actual) {
    /**
     * Builds a new library Parameters from the optional source's wrapped object. A null argument
     * passes null straight through to the library constructor.
     */
    constructor(parameters: Parameters? = null) : this(com.couchbase.lite.Parameters(parameters?.actual)) {
        // No code required
    }

    fun getValue(name: String): Any? {
        return actual.getValue(name)
    }

    fun setString(name: String, value: String?): Parameters = chain {
        setString(name, value)
    }

    fun setNumber(name: String, value: Number?): Parameters = chain {
        setNumber(name, value)
    }

    fun setInt(name: String, value: Int): Parameters = chain {
        setInt(name, value)
    }

    fun setLong(name: String, value: Long): Parameters = chain {
        setLong(name, value)
    }

    fun setFloat(name: String, value: Float): Parameters = chain {
        setFloat(name, value)
    }

    fun setDouble(name: String, value: Double): Parameters = chain {
        setDouble(name, value)
    }

    fun setBoolean(name: String, value: Boolean): Parameters = chain {
        setBoolean(name, value)
    }

    /**
     * The safe call keeps a null Instant as null instead of calling toDate on it.
     */
    fun setDate(name: String, value: Instant?): Parameters = chain {
        setDate(name, value?.toDate())
    }

    fun setBlob(name: String, value: Blob?): Parameters = chain {
        setBlob(name, value)
    }

    /**
     * Unwraps to the library Dictionary. A null wrapper becomes null.
     */
    fun setDictionary(name: String, value: Dictionary?): Parameters = chain {
        setDictionary(name, value?.actual)
    }

    /**
     * Array has an actual property here, so this is this package's wrapper, not Kotlin's array.
     */
    fun setArray(name: String, value: Array?): Parameters = chain {
        setArray(name, value?.actual)
    }

    /**
     * The value is forwarded as given, with no unwrapping or conversion.
     */
    fun setValue(name: String, value: Any?): Parameters = chain {
        setValue(name, value)
    }
}
