/*
 * Wraps a platform URL endpoint listener, built either from a platform object or from a wrapped
 * configuration. Getters convert platform values into wrapper types on each read, and start and
 * stop forward to the platform listener.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException

class URLEndpointListener(actual: CBLURLEndpointListener) : DelegatedClass<CBLURLEndpointListener>(actual) {

    constructor(config: URLEndpointListenerConfiguration) : this(CBLURLEndpointListener(config.actual))

    /**
     * Built once on first read and then cached, unlike the other getters, which rewrap on every
     * access.
     */
    val config: URLEndpointListenerConfiguration by lazy {
        URLEndpointListenerConfiguration(actual.config)
    }

    val port: Int
        get() = actual.port

    val urls: List<String>
        get() = actual.urls.map { it.toString() }

    /**
     * A null platform status stays null instead of being converted.
     */
    val status: ConnectionStatus?
        get() = actual.status?.asConnectionStatus()

    val tlsIdentity: TLSIdentity?
        get() = actual.tlsIdentity?.asTLSIdentity()

    @Throws(CouchbaseLiteException::class)
    fun start() {
        actual.start()
    }

    fun stop() {
        actual.stop()
    }
}
