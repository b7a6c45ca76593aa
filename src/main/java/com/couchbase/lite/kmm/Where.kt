/*
 * Wraps a platform WHERE clause. Its builder methods unwrap their arguments, call the platform
 * clause and wrap the result as the next clause type. Query operations such as execute and
 * listeners are forwarded to a DelegatedQuery built on the same platform object.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.ListenerToken

class Where(actual: CBLWhere) : DelegatedClass<CBLWhere>(actual), Query {

    /**
     * Built on the same platform object as this wrapper, so forwarded queries run against this
     * clause.
     */
    private val delegate = DelegatedQuery(actual)

    fun groupBy(vararg expressions: Expression): GroupBy {
        // Each wrapper is unwrapped and spread into the platform vararg; passing no expressions
        // sends an empty array.
        return actual.groupBy(*expressions.map { it.actual }.toTypedArray())
            .let { GroupBy(it) }
    }

    fun orderBy(vararg orderings: Ordering): OrderBy {
        return actual.orderBy(*orderings.map { it.actual }.toTypedArray())
            .let { OrderBy(it) }
    }

    fun limit(limit: Expression): Limit {
        return actual.limit(limit.actual)
            .let { Limit(it) }
    }

    fun limit(limit: Expression, offset: Expression?): Limit {
        // A null offset is passed to the platform as null.
        return actual.limit(limit.actual, offset?.actual)
            .let { Limit(it) }
    }

    override fun addChangeListener(listener: QueryChangeListener): ListenerToken {
        return delegate.addChangeListener(listener)
    }

    @Throws(CouchbaseLiteException::class)
    override fun execute(): ResultSet {
        return delegate.execute()
    }

    @Throws(CouchbaseLiteException::class)
    override fun explain(): String {
        return delegate.explain()
    }

    override fun getParameters(): Parameters? {
        return delegate.getParameters()
    }

    override fun removeChangeListener(token: ListenerToken) {
        return delegate.removeChangeListener(token)
    }

    override fun setParameters(parameters: Parameters?) {
        return delegate.setParameters(parameters)
    }
}
