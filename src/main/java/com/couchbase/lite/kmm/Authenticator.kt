/*
 * Wraps platform authenticators; session authenticators get a typed wrapper that exposes the
 * session id.
 */
package com.couchbase.lite.kmm

/**
 * Credentials a replicator presents to the remote endpoint.
 */
interface Authenticator {
    val actual: com.couchbase.lite.Authenticator
}

class SessionAuthenticator(override val actual: com.couchbase.lite.SessionAuthenticator) :
    DelegatedClass<com.couchbase.lite.SessionAuthenticator>(actual), Authenticator {

    constructor(sessionId: String) : this(com.couchbase.lite.SessionAuthenticator(sessionId))

    val sessionId: String
        get() = actual.sessionID
}

/**
 * Picks the wrapper by runtime type: a session authenticator gets SessionAuthenticator, and
 * anything else gets an anonymous wrapper that only holds actual.
 */
fun com.couchbase.lite.Authenticator.toAuthenticator(): Authenticator =
    if (this is com.couchbase.lite.SessionAuthenticator) SessionAuthenticator(this)
    else object : Authenticator {
        override val actual = this@toAuthenticator
    }
