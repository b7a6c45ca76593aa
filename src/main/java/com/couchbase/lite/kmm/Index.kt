/*
 * Index wrappers, with a builder that unwraps value index items into one platform value index.
 */
package com.couchbase.lite.kmm

/**
 * Anything Database.createIndex accepts.
 */
interface Index {
    val actual: com.couchbase.lite.Index
}

object IndexBuilder {
    fun valueIndex(vararg items: ValueIndexItem): ValueIndex =
        ValueIndex(com.couchbase.lite.IndexBuilder.valueIndex(*items.map { it.actual }.toTypedArray()))
}
