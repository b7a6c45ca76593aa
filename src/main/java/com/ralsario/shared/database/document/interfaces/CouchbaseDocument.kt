/*
 * Describes a stored document as an id plus metadata: type, created and updated instants, a last
 * string, and optional coordinates.
 */
package com.ralsario.shared.database.document.interfaces

import kotlinx.datetime.Instant

interface CouchbaseDocument {
    val id: String
    val doc: Doc

    interface Doc {
        val type: String
        val created: Instant
        val last: String
        val updated: Instant
    }

    interface Geo {
        val lat: Double?
        val lon: Double?
    }
}
