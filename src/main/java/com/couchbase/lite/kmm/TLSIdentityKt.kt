/*
 * Extension that wraps a platform TLS identity, used by the lookup and listener getters.
 */
@file:JvmName("TLSIdentityKt")

package com.couchbase.lite.kmm

fun CBLTLSIdentity.asTLSIdentity(): TLSIdentity = TLSIdentity(this)
