/*
 * Keeps cached address-tile responses in the local Couchbase Lite database that DatabaseManager
 * provides. Saves and deletes go to an actor in the manager's scope, which runs the writes one at
 * a time on the IO dispatcher, so save and delete return before the write happens. Reads come back
 * as flows wrapped in AddressesWithinXYTileDocument, while remove and size run straight away on
 * the calling thread. removeIndividualAddress takes the first value from get, deletes that
 * document, then hands it to the callback.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.kmm.DataSource
import com.couchbase.lite.kmm.Database
import com.couchbase.lite.kmm.QueryBuilder
import com.couchbase.lite.kmm.SelectResult
import com.ralsario.android.sales.universal.model.datagridv2.faraday.document.AddressesWithinXYTileCachedResponse
import com.ralsario.android.sales.universal.model.datagridv2.faraday.document.AddressesWithinXYTileDocument
import com.ralsario.shared.database.db.DatabaseManager
import com.ralsario.shared.database.document.ObservableDocument
import com.ralsario.shared.database.extensions.documentFlow
import javax.inject.Inject
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

internal class FaradayAddressRepositoryImpl @Inject constructor(
    private val databaseManager: DatabaseManager,
    private val ioCoroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : FaradayAddressRepository<AddressesWithinXYTileCachedResponse> {

    // Serializes database writes; saved documents expire after 30 days.
    private val addressLevelSaveActor = databaseManager.scope.actor<AddressActorDbAction>(
        context = ioCoroutineDispatcher,
        capacity = Channel.BUFFERED,
    ) {
        // Actions are handled one at a time in the order they were sent, so a save and a later
        // delete of the same id cannot overlap.
        channel.consumeEach { action ->
            val document = (action.item as ObservableDocument).toMutableDocument()
            if (action is AddressActorDbAction.SaveItem) {
                database.save(document)
                // The expiry is set after each save, so saving again pushes it back; a save at
                // noon expires thirty days later at noon.
                val expiresAt = Clock.System.now().plus(30.days)
                database.setDocumentExpiration(document.id, expiresAt)
            } else if (action is AddressActorDbAction.DeleteItem) {
                // Purging removes the document without leaving a deletion record, unlike the
                // delete used in removeIndividualAddress.
                database.purge(document.id)
            }
        }
    }

    /**
     * Read on every access, so each call uses whatever local database the manager holds at that
     * moment.
     */
    internal val database: Database
        get() = databaseManager.localDb

    override fun isAvailable(id: String): Boolean {
        return database.getDocument(id) != null
    }

    override fun save(document: AddressesWithinXYTileCachedResponse) {
        // The send is launched because it can suspend when the buffered channel is full; save
        // never waits for it.
        databaseManager.scope.launch {
            addressLevelSaveActor.send(
                AddressActorDbAction.SaveItem(document)
            )
        }
    }

    override fun delete(document: AddressesWithinXYTileCachedResponse) {
        databaseManager.scope.launch {
            addressLevelSaveActor.send(
                AddressActorDbAction.DeleteItem(document)
            )
        }
    }

    override fun get(id: String): Flow<AddressesWithinXYTileCachedResponse> {
        return database.documentFlow(id)
            .map { document -> AddressesWithinXYTileDocument(document) }
            .flowOn(ioCoroutineDispatcher)
    }

    @get:Throws(CouchbaseLiteException::class)
    override val size: Int get() {
        val query = QueryBuilder
            .select(SelectResult.property("COUNT()"))
            .from(DataSource.database(database))

        return query.execute().allResults().size
    }

    @Throws(CouchbaseLiteException::class)
    override fun remove(id: String) {
        database.purge(id)
    }

    override fun removeIndividualAddress(id: String, onSuccess: (AddressesWithinXYTileCachedResponse) -> Unit) {
        databaseManager.scope.launch(ioCoroutineDispatcher) {
            // first() takes the document's current value and stops the flow, so the delete inside
            // map runs once, before onSuccess gets the removed object.
            val removed = get(id).map {
                val mutablePin = (it as ObservableDocument).toMutableDocument()
                database.delete(mutablePin)
                it
            }.first()
            onSuccess(removed)
        }
    }
}
