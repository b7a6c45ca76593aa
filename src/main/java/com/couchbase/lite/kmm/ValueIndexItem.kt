/*
 * Wraps platform value index items, created only through the property or expression factories.
 */
package com.couchbase.lite.kmm

/**
 * The private constructor makes the two companion factories the only way to get an instance.
 */
class ValueIndexItem private constructor(actual: CBLValueIndexItem) : DelegatedClass<CBLValueIndexItem>(actual) {

    companion object {

        fun property(property: String): ValueIndexItem {
            return CBLValueIndexItem.property(property)
                .let { ValueIndexItem(it) }
        }

        fun expression(expression: Expression): ValueIndexItem {
            return CBLValueIndexItem.expression(expression.actual)
                .let { ValueIndexItem(it) }
        }
    }
}
