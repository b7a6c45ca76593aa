/*
 * Wraps a platform select; query calls delegate to DelegatedQuery, and from() wraps the next
 * clause.
 */
package com.couchbase.lite.kmm

class Select(actual: ActualSelect) :
    DelegatedClass<ActualSelect>(actual),
    Query by DelegatedQuery(actual) {

    fun from(dataSource: DataSource): From {
        return From(actual.from(dataSource.actual))
    }
}
