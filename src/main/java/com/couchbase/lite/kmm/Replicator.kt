/*
 * Replicator wrapper built from a wrapped configuration. It starts and stops replication, reports
 * status, and turns platform change events into wrapped ReplicatorChange objects.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.ListenerToken

class Replicator(override val actual: com.couchbase.lite.Replicator) : DelegatedClass<com.couchbase.lite.Replicator>(actual) {

    constructor(config: ReplicatorConfiguration) : this(com.couchbase.lite.Replicator(config.actual))

    fun start(resetCheckpoint: Boolean) {
        actual.start(resetCheckpoint)
    }

    fun stop() {
        actual.stop()
    }

    val status: Status
        get() = Status(actual.status)

    /**
     * Takes a plain Kotlin function; removeChangeListener needs the platform token returned here.
     */
    fun addChangeListener(listener: (ReplicatorChange) -> Unit): ListenerToken =
        actual.addChangeListener { listener(ReplicatorChange(it)) }

    fun removeChangeListener(token: ListenerToken) {
        actual.removeChangeListener(token)
    }

    class Status(actual: com.couchbase.lite.Replicator.Status) : DelegatedClass<com.couchbase.lite.Replicator.Status>(actual) {

        /**
         * Converts by enum name, so a platform level missing from ActivityLevel makes valueOf
         * throw IllegalArgumentException.
         */
        val activityLevel: ActivityLevel
            get() = ActivityLevel.valueOf(actual.activityLevel.name)

        /**
         * Null while the replicator has met no error.
         */
        val error: CouchbaseLiteException?
            get() = actual.error
    }

    /**
     * The names must match the platform's levels exactly, since activityLevel maps between them by
     * name.
     */
    enum class ActivityLevel { STOPPED, OFFLINE, CONNECTING, IDLE, BUSY }
}

class ReplicatorChange(actual: com.couchbase.lite.ReplicatorChange) : DelegatedClass<com.couchbase.lite.ReplicatorChange>(actual) {

    val status: Replicator.Status
        get() = Replicator.Status(actual.status)
}
