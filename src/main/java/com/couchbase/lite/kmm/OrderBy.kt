/*
 * Wraps a native ordered query. Its limit steps return Limit wrappers, and it satisfies Query by
 * forwarding each call to a DelegatedQuery built over the same native object.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.ListenerToken

class OrderBy(
    actual: com.couchbase.lite.OrderBy
) : DelegatedClass<com.couchbase.lite.OrderBy>(actual), Query {

    private val delegate = DelegatedQuery(actual)

    fun limit(limit: Expression): Limit = Limit(actual.limit(limit.actual))

    /**
     * A null offset is passed to the native limit as null.
     */
    fun limit(limit: Expression, offset: Expression?): Limit =
        Limit(actual.limit(limit.actual, offset?.actual))

    override fun addChangeListener(listener: QueryChangeListener) =
        delegate.addChangeListener(listener)

    @Throws(CouchbaseLiteException::class)
    override fun execute() = delegate.execute()

    @Throws(CouchbaseLiteException::class)
    override fun explain() = delegate.explain()

    override fun getParameters() = delegate.getParameters()

    override fun removeChangeListener(token: ListenerToken) = delegate.removeChangeListener(token)

    override fun setParameters(parameters: Parameters?) = delegate.setParameters(parameters)
}
