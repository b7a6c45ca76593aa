/*
 * Adapter: wraps each library input, calls predict, and unwraps the result.
 */
package com.couchbase.lite.kmm

fun PredictiveModel.convert(): com.couchbase.lite.PredictiveModel {
    return com.couchbase.lite.PredictiveModel {
        this.predict(Dictionary(it)).actual
    }
}
