/*
 * The one implementation of the shared Query interface. It forwards to a platform query and wraps
 * results, parameters and change events.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.ListenerToken

/**
 * The Query implementation every query stage forwards to.
 */
class DelegatedQuery(private val actual: com.couchbase.lite.Query) : Query {

    @Throws(CouchbaseLiteException::class)
    override fun explain(): String = actual.explain()

    @Throws(CouchbaseLiteException::class)
    override fun execute(): ResultSet = actual.execute().asResultSet()

    override fun getParameters(): Parameters? = actual.parameters?.asParameters()

    override fun setParameters(parameters: Parameters?) {
        // Null clears the parameters; otherwise the wrapped platform parameters are set.
        actual.parameters = parameters?.actual
    }

    /**
     * Each platform event gets a fresh QueryChange; removeChangeListener needs the platform token
     * returned here.
     */
    override fun addChangeListener(listener: QueryChangeListener): ListenerToken =
        actual.addChangeListener { listener.changed(QueryChange(it)) }

    override fun removeChangeListener(token: ListenerToken) {
        actual.removeChangeListener(token)
    }
}
