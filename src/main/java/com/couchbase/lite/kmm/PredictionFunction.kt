/*
 * Expression wrapper whose propertyPath results come back as plain Expression.
 */
package com.couchbase.lite.kmm

class PredictionFunction(override val actual: com.couchbase.lite.PredictionFunction) : Expression(actual) {

    fun propertyPath(path: String): Expression = Expression(actual.propertyPath(path))
}
