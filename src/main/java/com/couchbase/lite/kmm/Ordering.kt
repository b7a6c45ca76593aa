/*
 * Wraps native sort orderings. The private constructor means instances come only from the
 * companion factories, which return SortOrder so that a direction can then be chosen.
 */
package com.couchbase.lite.kmm

open class Ordering private constructor(
    actual: com.couchbase.lite.Ordering
) : DelegatedClass<com.couchbase.lite.Ordering>(actual) {

    class SortOrder(
        override val actual: com.couchbase.lite.Ordering.SortOrder
    ) : Ordering(actual) {

        /**
         * Applies the native direction through chain on this wrapper.
         */
        fun ascending(): Ordering = chain(this) { actual.ascending() }

        fun descending(): Ordering = chain(this) { actual.descending() }
    }

    companion object {
        fun property(property: String) = SortOrder(com.couchbase.lite.Ordering.property(property))

        fun expression(expression: Expression) =
            SortOrder(com.couchbase.lite.Ordering.expression(expression.actual))
    }
}
