/*
 * Mirrors the library ProtocolType one-to-one. actual converts to the library type and from
 * converts back. Both are internal, so outside callers only see this enum.
 */
package com.couchbase.lite.kmm

enum class ProtocolType {
    MESSAGE_STREAM,
    BYTE_STREAM;

    internal val actual: com.couchbase.lite.ProtocolType
        get() {
            // This when has no else, so a new constant here will not compile until it is mapped.
            return when (this) {
                MESSAGE_STREAM -> com.couchbase.lite.ProtocolType.MESSAGE_STREAM
                BYTE_STREAM -> com.couchbase.lite.ProtocolType.BYTE_STREAM
            }
        }

    companion object {
        internal fun from(protocolType: com.couchbase.lite.ProtocolType): ProtocolType {
            // This when is exhaustive over the library enum, so any library constant without a
            // mapping stops compilation.
            return when(protocolType) {
                com.couchbase.lite.ProtocolType.MESSAGE_STREAM -> MESSAGE_STREAM
                com.couchbase.lite.ProtocolType.BYTE_STREAM -> BYTE_STREAM
            }
        }
    }
}
