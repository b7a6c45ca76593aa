/*
 * Keeps one continuous push-and-pull replication of the synced database running against the sync
 * gateway while the user is logged in and callers hold it open. start and stop adjust a counter,
 * and the replicator is built lazily on the main dispatcher. It is built from a session ID read
 * from the local database, or fetched from the API and then cached there. Change events track
 * whether replication is busy so a pending stop waits until it goes idle. An unauthorized error
 * discards the replicator and rebuilds it with a fresh session.
 */
package com.ralsario.shared.database.db

import co.touchlab.kermit.Kermit
import co.touchlab.kermit.exception
import com.couchbase.lite.ListenerToken
import com.couchbase.lite.kmm.Database
import com.couchbase.lite.kmm.MutableDocument
import com.couchbase.lite.kmm.Replicator
import com.couchbase.lite.kmm.ReplicatorChange
import com.couchbase.lite.kmm.ReplicatorConfiguration
import com.couchbase.lite.kmm.SessionAuthenticator
import com.couchbase.lite.kmm.URLEndpoint
import com.ralsario.shared.database.utils.DatabaseCacheAdapter
import com.ralsario.shared.network.RalsaRioApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DatabaseReplicator(
    private val databaseManager: DatabaseManager,
    private val globalCache: DatabaseCacheAdapter,
    private val ralsaRioApi: RalsaRioApi,
    kermit: Kermit
) {
    private var replicator: Replicator? = null
    /**
     * Each start adds one and each stop subtracts one; replication is only started while this is
     * above zero.
     */
    private var replicationStarts = 0
    /**
     * Set from change events; while true, stopIfNeeded leaves the replicator running so an
     * in-progress sync can finish.
     */
    private var busy = false
    /**
     * Stops overlapping initReplicator calls, such as a start arriving during authentication, from
     * building two replicators.
     */
    private var initializing = false

    private val syncedDb: Database get() = databaseManager.syncedDb
    private val localDb: Database get() = databaseManager.localDb
    private val scope: CoroutineScope get() = databaseManager.scope

    private val isLoggedIn get() = globalCache.isLoggedIn()

    private val log = kermit.withTag(DatabaseReplicator::class.simpleName!!)

    companion object {
        private const val COOKIE_NAME = "SyncGatewaySession"
        const val SYNC_GATEWAY_URL = "sync-gateway.example"
        const val SYNC_GATEWAY_PORT = "4984"
        const val DATABASE_NAME = "ralsario"
        /** The backend's gateway-session service: postCouchbaseAuth posts to <this>/<database>/_session. */
        private const val SESSION_SERVICE_URL = "https://auth-stage.service.example/couchbase/sync_gateway"
    }

    /**
     * Registers this instance on the manager.
     */
    init { databaseManager.replicator = this }

    // API
    fun start() {
        replicationStarts++
        startIfNeeded()
    }

    fun stop() {
        replicationStarts--
        stopIfNeeded()
    }

    /**
     * Runs callback at once when no replicator exists, otherwise once it reports STOPPED;
     * replicationStarts is not changed.
     */
    fun cancel(callback: () -> Unit) {
        val replicator = replicator
        if (replicator == null) {
            callback()

        } else {
            stop(replicator, callback)
        }
    }

    // Private
    private fun startIfNeeded() {
        if (isLoggedIn) {
            if (replicationStarts > 0) {
                val replicator = replicator
                // The first start after login creates the replicator asynchronously, and
                // createReplicator comes back through here to start it.
                if (replicator == null) {
                    initReplicator()
                } else {
                    replicator.start(false)
                }
            }
        }
    }

    private fun stopIfNeeded() {
        if (isLoggedIn) {
            if (!busy) {
                // Example: two start calls and one stop leave the count at 1, so replication keeps
                // running.
                if (replicationStarts == 0) {
                    replicator?.stop()
                }
            }
        }
    }

    private fun initReplicator(ignoreCache: Boolean = false): Job = scope.launch(Dispatchers.Main.immediate) {
        // Cleared only after lookup and creation; when authentication yields null no replicator is
        // made and the flag resets, so a later start tries again.
        if (initializing) return@launch
        initializing = true

        // ignoreCache skips the stored session, which is how handleAuthRequired avoids reusing one
        // the gateway just rejected.
        val sessionId =
            if (ignoreCache) authenticate()
            else getCachedSessionId() ?: authenticate()

        sessionId?.let { createReplicator(it) }
        initializing = false
    }

    private suspend fun getCachedSessionId() = withContext(Dispatchers.Default) {
        // The session lives in a document whose ID and single key are both COOKIE_NAME.
        localDb.getDocument(COOKIE_NAME)?.getString(COOKIE_NAME)
    }

    private suspend fun cacheSessionId(sessionId: String): Unit = withContext(Dispatchers.Default) {
        localDb.save(MutableDocument(COOKIE_NAME, mapOf(COOKIE_NAME to sessionId)))
    }

    /**
     * Returns null after logging when the cookie is missing or the call throws; only a non-null ID
     * is cached.
     */
    private suspend fun authenticate(): String? {
        var result: String? = null
        try {
            val authResult = ralsaRioApi.postCouchbaseAuth(
                SESSION_SERVICE_URL, DATABASE_NAME, COOKIE_NAME
            )

            result = authResult

            if (result != null) {
                cacheSessionId(result)
            } else {
                exception(log, IllegalStateException("postCouchbaseAuth() failed to return a session ID " +
                        "($COOKIE_NAME cookie not found)"))
            }
        } catch (ex: Exception) {
            exception(log, ex)
            result = null
        }

        return result
    }

    private fun createReplicator(sessionId: String) {
        val configuration = ReplicatorConfiguration(syncedDb, URLEndpoint("wss://$SYNC_GATEWAY_URL:$SYNC_GATEWAY_PORT/$DATABASE_NAME"))
        configuration.apply {
            replicatorType = ReplicatorConfiguration.ReplicatorType.PUSH_AND_PULL
            isContinuous = true
            authenticator = SessionAuthenticator(sessionId)
        }

        val replicator = Replicator(configuration)
        replicator.addChangeListener { change ->
            val error = change.status.error
            if (error == null) {
                handleReplicatorChange(change)

            } else if (error.code == 10401) { // unauthorized: the session has to be renewed
                handleAuthRequired()

            } else {
                log.w { change.toString() }
            }
        }
        this.replicator = replicator
        // Runs only if the count is still positive; a stop made during authentication leaves the
        // new replicator created but not started.
        startIfNeeded()
    }

    private fun handleReplicatorChange(change: ReplicatorChange) {
        log.i { change.toString() }
        // Any level other than BUSY clears the flag, after which a deferred stop is retried.
        busy = change.status.activityLevel == Replicator.ActivityLevel.BUSY
        stopIfNeeded()
    }

    private fun handleAuthRequired() {
        replicator?.stop()
        // Clearing the field makes later startIfNeeded calls rebuild instead of restarting the
        // replicator that holds the rejected session.
        replicator = null
        initReplicator(true)
    }

    private fun stop(replicator: Replicator, callback: () -> Unit) {
        if (replicator.status.activityLevel == Replicator.ActivityLevel.STOPPED) {
            callback()
        } else {
            // lateinit lets the listener remove itself using the token its own registration
            // returns.
            lateinit var token: ListenerToken
            token = replicator.addChangeListener {
                if (it.status.activityLevel == Replicator.ActivityLevel.STOPPED) {
                    replicator.removeChangeListener(token)
                    callback()
                }
            }
            replicator.stop()
        }
    }

}
