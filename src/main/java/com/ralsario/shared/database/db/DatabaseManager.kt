/*
 * Owns a per-user local database, an encrypted synced database and a coroutine scope, each created
 * lazily on first access and guarded by one lock. Construction initializes the library, routes its
 * logging to Kermit and deletes synced database directories from storage, so the synced database
 * is rebuilt when first read. closeDatabases and deleteDatabases both go through invalidateDbs. It
 * clears the cached fields so later access recreates them, then closes or deletes each database
 * and cancels the scope.
 */
package com.ralsario.shared.database.db

import android.content.Context
import co.touchlab.kermit.Kermit
import com.couchbase.lite.DatabaseConfiguration
import com.couchbase.lite.EncryptionKey
import com.couchbase.lite.LogFileConfiguration
import com.couchbase.lite.LogLevel
import com.couchbase.lite.kmm.Database
import com.ralsario.shared.database.extensions.valueIndex
import com.ralsario.shared.database.utils.DatabaseCacheAdapter
import com.ralsario.shared.database.utils.DispatchProvider
import com.ralsario.shared.deleteSyncedDb
import com.ralsario.shared.init
import com.ralsario.shared.typealiases.getCacheDirString
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class DatabaseManager(application: Context, private val globalCache: DatabaseCacheAdapter,
                      private val dispatchProvider: DispatchProvider, kermit: Kermit) {
    private var _localDb: Database? = null
    /**
     * Reads the field without the lock; on null, initLocalDb checks again under the lock, so
     * concurrent first reads create only one instance.
     */
    val localDb: Database get() = _localDb ?: initLocalDb()

    private var _syncedDb: Database? = null
    val syncedDb: Database get() = _syncedDb ?: initSyncedDb()

    private var _scope: CoroutineScope? = null
    val scope: CoroutineScope get() = _scope ?: initScope()

    private val log = kermit.withTag(DatabaseManager::class.simpleName!!)

    private val lock = ReentrantLock()
    /**
     * When set, closing or deleting the synced database waits for this replicator's cancel
     * callback.
     */
    var replicator: DatabaseReplicator? = null

    fun closeDatabases() {
        invalidateDbs { it.close() }
    }

    fun deleteDatabases() {
        invalidateDbs { it.delete() }
    }

    private fun initScope(): CoroutineScope {
        return lock.withLock {
            _scope ?: CoroutineScope(dispatchProvider.io).apply { _scope = this }
        }
    }

    private fun initLocalDb(): Database {
        return lock.withLock {
            _localDb ?: kotlin.run {
                val config = DatabaseConfiguration()
                // The file name is the cached user id plus the suffix, so user id "abc" gives
                // "abc-local".
                Database("${globalCache.getUserId()}$LOCAL_DB_SUFFIX", config).apply { _localDb = this }
            }
        }
    }

    private fun initSyncedDb(): Database {
        return lock.withLock {
            _syncedDb ?: kotlin.run {
                val config = DatabaseConfiguration().apply {
                    encryptionKey = EncryptionKey("ENCRYPTION_KEY_PLACEHOLDER")
                }

                // Two value indexes, on type, user channel and either created or updated time, are
                // requested each time this database is opened.
                val synced = Database("${globalCache.getUserId()}$SYNCED_DB_SUFFIX", config).apply {
                    createIndex(
                        "typeUsersCreatedIndex",
                        valueIndex(
                            "doc.type",
                            "channels.users",
                            "doc.created"
                        )
                    )
                    createIndex(
                        "typeUsersUpdatedIndex",
                        valueIndex(
                            "doc.type",
                            "channels.users",
                            "doc.updated"
                        )
                    )
                }

                synced.apply { _syncedDb = this }
            }
        }
    }

    /**
     * Reads through the getters, so any database or scope not yet open is created here before it
     * is closed.
     */
    private fun invalidateDbs(close: (Database) -> Unit) {
        val db = syncedDb
        val local = localDb
        val scope = scope

        // The fields are cleared before closing, so the next getter access opens fresh instances
        // instead of returning closed ones.
        _syncedDb = null
        _localDb = null
        _scope = null

        val currentReplicator = replicator
        if (currentReplicator == null) {
            close(db)
        } else {
            // the synced db is closed once the replicator has been cancelled
            currentReplicator.cancel { close(db) }
        }

        // The local database and the scope are closed at once, without waiting for the replicator.
        close(local)
        scope.cancel()
    }

    private fun enableFileLogging(application: Context) {
        Database.log.file.config = LogFileConfiguration(getCacheDirString(application))
            .setMaxSize(10 * 1024L)
            .setMaxRotateCount(5)
            .setUsePlaintext(false)
        Database.log.file.level = LogLevel.VERBOSE
    }

    companion object {
        const val LOCAL_DB_SUFFIX = "-local"
        const val SYNCED_DB_SUFFIX = "-synced"
        const val USER = "user1"
        const val PASSWORD = "password1"
        const val ORG_UNIT = "office"
    }

    init {
        init(application)

        Database.log.console.level = LogLevel.NONE
        Database.log.custom = KermitLogger(kermit, LogLevel.WARNING)

        // Runs after the library init above and removes synced directories left on disk before
        // this manager opens any database.
        deleteSyncedDb(application)
    }
}
