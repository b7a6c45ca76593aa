/*
 * Wraps the platform replicator configuration so shared code can read and set replication options
 * through kmm types. Each property reads from or writes to the wrapped actual object on every
 * access. Along the way it converts wrappers such as Database, Endpoint, Authenticator, the
 * filters and the conflict resolver to and from their platform counterparts, so changes made here
 * and directly on actual stay in step. Only database and target are cached, each built once on
 * first read.
 */
package com.couchbase.lite.kmm

import com.couchbase.lite.AbstractReplicatorConfiguration

class ReplicatorConfiguration(actual: ActualReplicatorConfiguration) :
    DelegatedClass<ActualReplicatorConfiguration>(actual) {

    /**
     * Builds a new underlying configuration from config's underlying one, so this wrapper does not
     * hold the same actual instance as config.
     */
    constructor(config: ReplicatorConfiguration) : this(ActualReplicatorConfiguration(config.actual))
    constructor(database: Database, target: Endpoint) : this(
        ActualReplicatorConfiguration(database.actual, target.actual)
    )

    /**
     * Created once on first read and then reused, so later reads return the same Database wrapper.
     */
    val database by lazy {
        Database(actual.database)
    }

    val target by lazy {
        actual.target.asEndpoint()
    }

    var isAcceptOnlySelfSignedServerCertificate: Boolean
        get() = actual.isAcceptOnlySelfSignedServerCertificate
        set(value) {
            actual.isAcceptOnlySelfSignedServerCertificate = value
        }
    var authenticator: Authenticator?
        get() = actual.authenticator?.toAuthenticator()
        set(value) {
            actual.authenticator = value!!.actual
        }

    var channels: List<String>?
        get() = actual.channels
        set(value) {
            actual.channels = value
        }

    /**
     * The getter casts to DelegatedConflictResolver, so it reads back resolvers installed through
     * convert() in the setter; a null resolver stays null in both directions.
     */
    var conflictResolver: ConflictResolver?
        get() = (actual.conflictResolver as DelegatedConflictResolver?)?.actual
        set(value) {
            actual.conflictResolver = value?.convert()
        }

    var isContinuous: Boolean
        get() = actual.isContinuous
        set(value) {
            actual.isContinuous = value
        }

    var documentIDs: List<String>?
        get() = actual.documentIDs
        set(value) {
            actual.documentIDs = value
        }

    var headers: Map<String, String>?
        get() = actual.headers
        set(value) {
            actual.headers = value!!
        }

    var pinnedServerCertificate: ByteArray?
        get() = actual.pinnedServerCertificate
        set(value) {
            actual.pinnedServerCertificate = value
        }

    var pullFilter: ReplicationFilter?
        get() = (actual.pullFilter as DelegatedReplicationFilter?)?.actual
        set(value) {
            actual.pullFilter = value?.convert()
        }

    var pushFilter: ReplicationFilter?
        get() = (actual.pushFilter as DelegatedReplicationFilter?)?.actual
        set(value) {
            actual.pushFilter = value?.convert()
        }

    var replicatorType: ReplicatorType
        get() = ReplicatorType.from(actual.replicatorType)
        set(value) {
            actual.replicatorType = value.actual
        }

    /**
     * Mirrors the platform enum one to one, and both exhaustive when blocks must change together:
     * for example, PUSH maps to the platform PUSH, and from() maps that back to PUSH.
     */
    enum class ReplicatorType {
        PUSH_AND_PULL, PUSH, PULL;

        internal val actual: AbstractReplicatorConfiguration.ReplicatorType
            get() = when (this) {
                PUSH_AND_PULL -> AbstractReplicatorConfiguration.ReplicatorType.PUSH_AND_PULL
                PUSH -> AbstractReplicatorConfiguration.ReplicatorType.PUSH
                PULL -> AbstractReplicatorConfiguration.ReplicatorType.PULL
            }

        companion object {

            internal fun from(replicatorType: AbstractReplicatorConfiguration.ReplicatorType): ReplicatorType =
                when (replicatorType) {
                    AbstractReplicatorConfiguration.ReplicatorType.PUSH_AND_PULL -> PUSH_AND_PULL
                    AbstractReplicatorConfiguration.ReplicatorType.PUSH -> PUSH
                    AbstractReplicatorConfiguration.ReplicatorType.PULL -> PULL
                }
        }
    }
}
