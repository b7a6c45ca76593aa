/*
 * Wraps live query events; the results are rewrapped on each read.
 */
package com.couchbase.lite.kmm

/**
 * New results of a live query, or the error that stopped it.
 */
class QueryChange(actual: com.couchbase.lite.QueryChange) : DelegatedClass<com.couchbase.lite.QueryChange>(actual) {

    val results: ResultSet?
        get() = actual.results?.asResultSet()

    val error: Throwable?
        get() = actual.error
}

/**
 * A fun interface, so callers can pass a lambda.
 */
fun interface QueryChangeListener {
    fun changed(change: QueryChange)
}
