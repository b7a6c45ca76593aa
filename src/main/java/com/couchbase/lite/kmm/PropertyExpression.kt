/*
 * Wraps a library PropertyExpression. from returns a plain Expression for the given alias.
 */
package com.couchbase.lite.kmm

class PropertyExpression(override val actual: com.couchbase.lite.PropertyExpression) :
    Expression(actual) {

    fun from(alias: String?): Expression = Expression(actual.from(alias))
}
