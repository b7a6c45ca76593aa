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
