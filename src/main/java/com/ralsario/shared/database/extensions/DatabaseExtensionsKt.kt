/*
 * Turns one document into a flow of its successive states.
 */
package com.ralsario.shared.database.extensions

import com.couchbase.lite.kmm.Database
import com.couchbase.lite.kmm.Document
import com.molo17.couchbase.lite.kmm.documentChangesFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

fun Database.documentFlow(id: String): Flow<Document> =
    flow {
        // Emits the document as it is now, before any change arrives.
        emit(getDocument(id))
        // Each change re-reads the document by its id; filterNotNull drops any null read, such as
        // for an absent id.
        emitAll(documentChangesFlow(this@documentFlow, id).map { it.database.getDocument(it.documentID) })
    }.filterNotNull()
