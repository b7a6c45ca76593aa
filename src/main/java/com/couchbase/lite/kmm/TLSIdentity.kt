/*
 * Creates or looks up TLS identities by alias, wrapping whatever the platform returns.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException
import com.ralsario.shared.utils.toDate
import kotlinx.datetime.Instant

class TLSIdentity(actual: CBLTLSIdentity) : DelegatedClass<CBLTLSIdentity>(actual) {

    companion object {

        @Throws(CouchbaseLiteException::class)
        fun getIdentity(alias: String): TLSIdentity? {
            // A null from the platform lookup stays null rather than being wrapped.
            return CBLTLSIdentity.getIdentity(alias)?.asTLSIdentity()
        }

        @Throws(CouchbaseLiteException::class)
        fun createIdentity(
            isServer: Boolean,
            attributes: Map<String, String>,
            expiration: Instant?,
            alias: String
        ): TLSIdentity {
            // A null expiration passes through as null; otherwise the Instant is converted with
            // the shared toDate helper.
            return CBLTLSIdentity.createIdentity(isServer, attributes, expiration?.toDate(), alias)
                .let { TLSIdentity(it) }
        }
    }
}
