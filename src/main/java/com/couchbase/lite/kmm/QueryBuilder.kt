/*
 * Starting point for queries. Each call unwraps every SelectResult to its library form and wraps
 * the library's Select in this layer's Select.
 */
package com.couchbase.lite.kmm

object QueryBuilder {
    fun select(vararg results: SelectResult) : Select {
        // The spread operator expands the mapped array into the library's vararg. Calling with no
        // results passes an empty array.
        return Select(
            com.couchbase.lite.QueryBuilder.select(*results
                .map { it.actual }
                .toTypedArray()
            )
        )
    }

    fun selectDistinct(vararg results: SelectResult) : Select {
        // Same unwrapping as select, but uses the library's distinct variant.
        return Select(
            com.couchbase.lite.QueryBuilder.selectDistinct(*results
                .map { it.actual }
                .toTypedArray()
            )
        )
    }
}
