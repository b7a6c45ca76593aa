/*
 * Query expression wrapper; every factory and combinator wraps the platform's result in a new
 * wrapper, so expressions compose by chaining.
 */
package com.couchbase.lite.kmm

open class Expression(override val actual: com.couchbase.lite.Expression) :
    DelegatedClass<com.couchbase.lite.Expression>(actual) {

    fun equalTo(expression: Expression): Expression = Expression(actual.equalTo(expression.actual))

    fun and(expression: Expression): Expression = Expression(actual.and(expression.actual))

    companion object {
        fun property(property: String): PropertyExpression =
            PropertyExpression(com.couchbase.lite.Expression.property(property))

        fun value(value: Any?): Expression = Expression(com.couchbase.lite.Expression.value(value))

        fun string(value: String?): Expression = Expression(com.couchbase.lite.Expression.string(value))

        fun intValue(value: Int): Expression = Expression(com.couchbase.lite.Expression.intValue(value))

        // A named placeholder whose value comes from the Parameters set on the query before it
        // runs.
        fun parameter(name: String): Expression = Expression(com.couchbase.lite.Expression.parameter(name))
    }
}
