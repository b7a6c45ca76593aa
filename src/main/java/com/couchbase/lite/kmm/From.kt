/*
 * First query stage after a data source. It can continue to where, grouping, ordering or a limit,
 * and it can also run as a Query itself by forwarding each Query call to a private DelegatedQuery
 * over the same platform object.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.ListenerToken

class From(actual: com.couchbase.lite.From) : DelegatedClass<com.couchbase.lite.From>(actual), Query {

    /**
     * Built once per stage, so parameters and listeners set through it act on this stage's
     * platform query.
     */
    private val delegate = DelegatedQuery(actual)

    fun where(expression: Expression): Where = Where(actual.where(expression.actual))

    /**
     * Unwraps each expression into an array for the platform's vararg.
     */
    fun groupBy(vararg expressions: Expression): GroupBy =
        GroupBy(actual.groupBy(*expressions.map { it.actual }.toTypedArray()))

    fun orderBy(vararg orderings: Ordering): OrderBy =
        OrderBy(actual.orderBy(*orderings.map { it.actual }.toTypedArray()))

    fun limit(limit: Expression, offset: Expression? = null): Limit = Limit(actual.limit(limit.actual, offset?.actual))

    override fun addChangeListener(listener: QueryChangeListener) = delegate.addChangeListener(listener)

    @Throws(CouchbaseLiteException::class)
    override fun execute(): ResultSet = delegate.execute()

    @Throws(CouchbaseLiteException::class)
    override fun explain(): String = delegate.explain()

    override fun getParameters() = delegate.getParameters()

    override fun removeChangeListener(token: ListenerToken) = delegate.removeChangeListener(token)

    override fun setParameters(parameters: Parameters?) = delegate.setParameters(parameters)
}
