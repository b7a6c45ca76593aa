/*
 * Database wrapper that forwards storage, index and document calls to the platform database. It
 * wraps documents on the way out and unwraps them on the way in, and platform exceptions propagate
 * unchanged.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.DatabaseConfiguration
import com.ralsario.shared.utils.toDate
import kotlinx.datetime.Instant

class Database(override val actual: com.couchbase.lite.Database) : DelegatedClass<com.couchbase.lite.Database>(actual) {

    /**
     * Opens the named database, creating it when it does not exist yet.
     */
    @Throws(CouchbaseLiteException::class)
    constructor(name: String, config: DatabaseConfiguration = DatabaseConfiguration()) :
        this(com.couchbase.lite.Database(name, config))

    val name: String
        get() = actual.name

    @Throws(CouchbaseLiteException::class)
    fun createIndex(name: String, index: Index) {
        actual.createIndex(name, index.actual)
    }

    @Throws(CouchbaseLiteException::class)
    fun close() {
        actual.close()
    }

    /**
     * Acts on the whole database; the overload below takes a single document.
     */
    @Throws(CouchbaseLiteException::class)
    fun delete() {
        actual.delete()
    }

    /**
     * Null when no document has this id.
     */
    fun getDocument(id: String): Document? = actual.getDocument(id)?.asDocument()

    @Throws(CouchbaseLiteException::class)
    fun save(document: MutableDocument) {
        // Only mutable documents are accepted; the wrapper's platform document is passed as it is.
        actual.save(document.actual)
    }

    @Throws(CouchbaseLiteException::class)
    fun delete(document: Document) {
        actual.delete(document.actual)
    }

    @Throws(CouchbaseLiteException::class)
    fun purge(id: String) {
        actual.purge(id)
    }

    /**
     * A null expiration clears it.
     */
    @Throws(CouchbaseLiteException::class)
    fun setDocumentExpiration(id: String, expiration: Instant?) {
        // The Instant is converted with toDate before it reaches the platform; a null skips the
        // conversion and goes through as null.
        actual.setDocumentExpiration(id, expiration?.toDate())
    }

    /**
     * Shared by every Database instance, since it reads a static platform property.
     */
    companion object {
        /**
         * The platform log settings (console, file, custom).
         */
        val log: com.couchbase.lite.Log
            get() = com.couchbase.lite.Database.log
    }
}
