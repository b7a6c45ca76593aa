/*
 * Grouping stage that runs as a Query through interface delegation to a DelegatedQuery, and can go
 * on to ordering or a limit.
 */
package com.couchbase.lite.kmm

class GroupBy(actual: com.couchbase.lite.GroupBy) :
    DelegatedClass<com.couchbase.lite.GroupBy>(actual),
    Query by DelegatedQuery(actual) {

    fun orderBy(vararg orderings: Ordering): OrderBy =
        OrderBy(actual.orderBy(*orderings.map { it.actual }.toTypedArray()))

    fun limit(limit: Expression, offset: Expression? = null): Limit = Limit(actual.limit(limit.actual, offset?.actual))
}
