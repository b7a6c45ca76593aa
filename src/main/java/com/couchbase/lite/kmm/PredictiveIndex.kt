/*
 * Wraps a library PredictiveIndex so it can be passed wherever an Index is expected.
 */
package com.couchbase.lite.kmm

class PredictiveIndex(override val actual: com.couchbase.lite.PredictiveIndex) : DelegatedClass<com.couchbase.lite.PredictiveIndex>(actual), Index {

}
