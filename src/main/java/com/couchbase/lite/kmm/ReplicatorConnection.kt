/*
 * Contract for a replicator connection that receives messages and can close with an optional
 * error.
 */
package com.couchbase.lite.kmm

interface ReplicatorConnection {
    fun close(error: MessagingError?)
    fun receive(message: Message)
}
