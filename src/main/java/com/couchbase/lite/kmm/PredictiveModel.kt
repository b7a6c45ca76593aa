/*
 * Contract for a model that maps one input Dictionary to an output Dictionary.
 */
package com.couchbase.lite.kmm

interface PredictiveModel {

    fun predict(input: Dictionary): Dictionary
}
