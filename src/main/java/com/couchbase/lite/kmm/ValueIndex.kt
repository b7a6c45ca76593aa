/*
 * Wraps a platform value index so it can be used as the shared Index type.
 */
package com.couchbase.lite.kmm

class ValueIndex(override val actual: CBLValueIndex) : DelegatedClass<CBLValueIndex>(actual), Index
