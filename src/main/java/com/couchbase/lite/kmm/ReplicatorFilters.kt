/*
 * Shared conflict resolver and replication filter interfaces, with adapters that let the platform
 * call them. Each adapter wraps the incoming platform objects, calls the shared code, and unwraps
 * its answer.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.DocumentFlag
import java.util.EnumSet

/**
 * Picks the document that wins a conflict; null deletes it.
 */
fun interface ConflictResolver {
    fun resolve(conflict: Conflict): Document?
}

class Conflict(actual: com.couchbase.lite.Conflict) : DelegatedClass<com.couchbase.lite.Conflict>(actual) {
    val documentId: String
        get() = actual.documentId
    val localDocument: Document?
        get() = actual.localDocument?.asDocument()
    val remoteDocument: Document?
        get() = actual.remoteDocument?.asDocument()
}

/**
 * The platform resolver behind a shared one; `actual` is the shared resolver.
 */
class DelegatedConflictResolver(val actual: ConflictResolver) : com.couchbase.lite.ConflictResolver {
    /**
     * A null from the shared resolver passes straight through; otherwise the winning wrapper's
     * platform document is returned.
     */
    override fun resolve(conflict: com.couchbase.lite.Conflict): com.couchbase.lite.Document? =
        actual.resolve(Conflict(conflict))?.actual
}

/**
 * Each call builds a new adapter around the same resolver.
 */
fun ConflictResolver.convert(): com.couchbase.lite.ConflictResolver = DelegatedConflictResolver(this)

/**
 * True lets the document through.
 */
fun interface ReplicationFilter {
    fun filtered(document: Document, flags: Set<DocumentFlag>): Boolean
}

class DelegatedReplicationFilter(val actual: ReplicationFilter) : com.couchbase.lite.ReplicationFilter {
    /**
     * The platform EnumSet is passed on as the Set argument, without copying.
     */
    override fun filtered(document: com.couchbase.lite.Document, flags: EnumSet<DocumentFlag>): Boolean =
        actual.filtered(document.asDocument(), flags)
}

fun ReplicationFilter.convert(): com.couchbase.lite.ReplicationFilter = DelegatedReplicationFilter(this)
