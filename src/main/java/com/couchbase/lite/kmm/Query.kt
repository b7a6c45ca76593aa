/*
 * Contract for query wrappers. explain and execute may throw CouchbaseLiteException, and
 * parameters can be read and replaced. Each added listener yields a ListenerToken, which
 * removeChangeListener takes back.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.ListenerToken

interface Query {

    @Throws(CouchbaseLiteException::class)
    fun explain(): String?

    @Throws(CouchbaseLiteException::class)
    fun execute(): ResultSet?

    fun getParameters(): Parameters?

    fun setParameters(parameters: Parameters?)

    fun addChangeListener(
        listener: QueryChangeListener
    ): ListenerToken

    fun removeChangeListener(token: ListenerToken)
}
