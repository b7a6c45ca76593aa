/*
 * Wrappers for messaging traffic: a message yields its raw bytes, and an error yields its cause
 * and whether it is recoverable.
 */
package com.couchbase.lite.kmm

class Message(actual: com.couchbase.lite.Message) : DelegatedClass<com.couchbase.lite.Message>(actual) {
    fun toData(): ByteArray = actual.toData()
}

class MessagingError(actual: com.couchbase.lite.MessagingError) : DelegatedClass<com.couchbase.lite.MessagingError>(actual) {
    val error: Exception
        get() = actual.error
    val isRecoverable: Boolean
        get() = actual.isRecoverable
}
