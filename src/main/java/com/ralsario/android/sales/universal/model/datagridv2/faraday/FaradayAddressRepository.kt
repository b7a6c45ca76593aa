package com.ralsario.android.sales.universal.model.datagridv2.faraday

import com.couchbase.lite.CouchbaseLiteException
import kotlinx.coroutines.flow.Flow

/**
 * Data Source Contract with main lifecycle functions for any document that is accessed and modified
 * locally by the Faraday Grid.
 */
interface FaradayAddressRepository<T> {

    /**
     * Reading the size can fail with a CouchbaseLiteException, so callers must handle it. The get:
     * target puts the Throws on the getter, so Java callers see a checked exception they must
     * catch, while Kotlin callers get no compile-time reminder.
     */
    @get:Throws(CouchbaseLiteException::class)
    val size: Int

    /**
     * Use this function to save or update the data of the document.
     * @param document the document to be saved.
     * */
    fun save(document: T)

    /**
     * Use this function to delete the document.
     * @param document the document to be deleted.
     * */
    fun delete(document: T)

    /**
     * Whether the document with the given [id] is available in the storage.
     * @param id unique identification of the traversal document
     * */
    fun isAvailable(id: String): Boolean

    /**
     * Use this function to get the document wanted.
     * @param id unique identification of the traversal document
     * */
    fun get(id: String): Flow<T>

    /**
     * Use this function to remove the document from the storage.
     * @param id unique identification of the traversal document
     * */
    @Throws(CouchbaseLiteException::class)
    fun remove(id: String)

    /**
     * Use this function to remove an individual address from the storage.
     * @param id unique identification of the traversal document
     * @param onSuccess called with the document once removed
     * */
    fun removeIndividualAddress(id: String, onSuccess: (T) -> Unit)
}
