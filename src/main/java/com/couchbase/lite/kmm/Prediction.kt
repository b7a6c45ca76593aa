/*
 * Wraps the library Prediction registry. Before registering, registerModel converts this layer's
 * model into the library interface.
 */
package com.couchbase.lite.kmm

class Prediction(actual: com.couchbase.lite.Prediction) :
    DelegatedClass<com.couchbase.lite.Prediction>(actual) {

    fun registerModel(name: String, model: PredictiveModel) {
        actual.registerModel(name, model.convert())
    }

    fun unregisterModel(name: String) {
        actual.unregisterModel(name)
    }
}
