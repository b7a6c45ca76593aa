/*
 * Adapts a platform connection to the kmm interface, passing each call through with the error and
 * message unwrapped to their actual objects.
 */
@file:JvmName("ReplicatorConnectionKt")

package com.couchbase.lite.kmm

internal fun ActualReplicatorConnection.convert(): ReplicatorConnection =
    object : ReplicatorConnection {
        override fun close(error: MessagingError?) {
            this@convert.close(error?.actual)
        }

        override fun receive(message: Message) {
            this@convert.receive(message.actual)
        }
    }
