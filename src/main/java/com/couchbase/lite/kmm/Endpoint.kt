/*
 * Wraps platform endpoints: URL endpoints get URLEndpoint, and any other kind gets an anonymous
 * wrapper holding only actual.
 */
package com.couchbase.lite.kmm

/**
 * Target of a replicator.
 */
interface Endpoint {
    val actual: com.couchbase.lite.Endpoint
}

fun com.couchbase.lite.Endpoint.asEndpoint(): Endpoint =
    if (this is CBLURLEndpoint) URLEndpoint(this)
    else object : Endpoint {
        override val actual = this@asEndpoint
    }
