/*
 * Wraps listener configuration built from a Database wrapper's platform object, and copies
 * connection counts into a plain class. The JvmName sets the Java class that holds the top-level
 * extension.
 */
@file:JvmName("URLEndpointListenerConfigurationExt")

package com.couchbase.lite.kmm

class URLEndpointListenerConfiguration(actual: com.couchbase.lite.URLEndpointListenerConfiguration) :
    DelegatedClass<com.couchbase.lite.URLEndpointListenerConfiguration>(actual) {

    constructor(database: Database) : this(com.couchbase.lite.URLEndpointListenerConfiguration(database.actual))
}

/**
 * Connections a listener holds: all of them, and those busy replicating.
 */
class ConnectionStatus(val connectionCount: Int, val activeConnectionCount: Int)

/**
 * Copies both counts at call time; later changes on the platform side do not show.
 */
fun com.couchbase.lite.ConnectionStatus.asConnectionStatus(): ConnectionStatus =
    ConnectionStatus(connectionCount, activeConnectionCount)
