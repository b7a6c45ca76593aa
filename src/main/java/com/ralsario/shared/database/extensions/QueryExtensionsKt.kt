/*
 * Maps query results to objects, skipping any result the factory turns into null.
 */
package com.ralsario.shared.database.extensions

import com.couchbase.lite.kmm.Query
import com.couchbase.lite.kmm.Result
import com.couchbase.lite.kmm.ResultSet
import com.molo17.couchbase.lite.kmm.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun <T> ResultSet.toObjects(factory: (Result) -> T?): List<T> =
    mapNotNull { result -> factory.invoke(result) }

/**
 * Repeats the mapping on each result set the query flow emits.
 */
fun <T> Query.asResultObjectsFlow(factory: (Result) -> T?): Flow<List<T>> =
    asFlow().map { it.toObjects(factory) }
