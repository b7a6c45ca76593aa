@file:JvmName("UtilsKt")

package com.couchbase.lite.kmm

/**
 * Runs action on delegate only for its side effect and returns the receiver, so calls can be
 * chained.
 */
inline fun <T, D> T.chain(delegate: D, action: D.() -> Unit): T {
    action(delegate)
    return this
}

/**
 * The same for a wrapper editing its own platform object.
 */
inline fun <T : DelegatedClass<D>, D> T.chain(action: D.() -> Unit): T = chain(actual, action)
