/*
 * Wraps the platform select-result factories: property and expression return an As, all returns a
 * From. The follow-up alias or source call runs on the wrapped platform object and hands back this
 * same wrapper.
 */
package com.couchbase.lite.kmm

open class SelectResult(actual: CBLSelectResult) : DelegatedClass<CBLSelectResult>(actual) {

    class As(override val actual: com.couchbase.lite.SelectResult.As) : SelectResult(actual) {
        /**
         * Through chain, the value the platform call returns is dropped and this wrapper is
         * returned instead.
         */
        infix fun `as`(alias: String): SelectResult = chain { actual.`as`(alias) }
    }

    class From(override val actual: com.couchbase.lite.SelectResult.From) : SelectResult(actual) {
        fun from(alias: String): SelectResult = chain { actual.from(alias) }
    }

    companion object {

        fun property(property: String): As = CBLSelectResult.property(property)
            .let { As(it) }

        fun expression(expression: Expression): As = CBLSelectResult.expression(expression.actual)
            .let { As(it) }

        fun all(): From = CBLSelectResult.all()
            .let { From(it) }
    }
}
