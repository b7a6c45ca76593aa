// Stand-in for the MOLO17 couchbase-lite-kmm flow helpers (com.molo17.couchbase.lite.kmm): document changes and
// live query results as Kotlin flows, over the Couchbase Lite listeners.
package com.molo17.couchbase.lite.kmm

import com.couchbase.lite.kmm.Database
import com.couchbase.lite.kmm.DelegatedClass
import com.couchbase.lite.kmm.Query
import com.couchbase.lite.kmm.ResultSet
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** One change of a watched document. */
class DocumentChange(val database: Database, val documentID: String)

fun documentChangesFlow(database: Database, documentId: String): Flow<DocumentChange> = callbackFlow {
    val token = database.actual.addDocumentChangeListener(documentId) { trySend(DocumentChange(database, it.documentID)) }
    awaitClose { database.actual.removeChangeListener(token) }
}

fun Query.asFlow(): Flow<ResultSet> = callbackFlow {
    val query = (this@asFlow as DelegatedClass<*>).actual as com.couchbase.lite.Query
    val token = query.addChangeListener { change -> change.results?.let { trySend(ResultSet(it)) } }
    awaitClose { query.removeChangeListener(token) }
}
