/*
 * Wraps a platform URL endpoint; the string constructor parses with java.net.URI, so a malformed
 * URL throws URISyntaxException.
 */
package com.couchbase.lite.kmm

import java.net.URI
import java.net.URISyntaxException

class URLEndpoint(override val actual: CBLURLEndpoint) : DelegatedClass<CBLURLEndpoint>(actual), Endpoint {

    @Throws(URISyntaxException::class)
    constructor(url: String) : this(CBLURLEndpoint(URI(url)))

    val url: String
        get() = actual.url.toString()
}
