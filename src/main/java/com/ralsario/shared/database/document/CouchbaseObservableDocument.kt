/*
 * Wraps a document map and keeps a "doc" metadata sub-object holding its type, created time,
 * updated time and a description of the last client. Every notify call first stamps the updated
 * time and the last-client description, built from the cached user id, and then runs the base
 * notify. A map with no "doc" entry is treated as new and gets its type and created time on
 * construction. The companion makes random 12-character ids.
 */
package com.ralsario.shared.database.document

import com.ralsario.shared.database.document.interfaces.CouchbaseDocument
import com.ralsario.shared.database.utils.DatabaseCacheAdapter
import de.datlag.nanoid.NanoIdUtils
import kotlinx.datetime.Clock
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("IdentifierGrammar")
open class CouchbaseObservableDocument(type: String, id: String, map: Map<String, Any?>) : ObservableDocument(id, map), CouchbaseDocument, KoinComponent {

    private val cache: DatabaseCacheAdapter by inject()

    /**
     * The stamps are written before the base notify runs, so they are already set when it fires. A
     * missing user id is passed on as an empty string.
     */
    final override val notify: () -> Unit = {
        doc.updated = Clock.System.now()
        doc.last = clientDescription(cache.getUserId() ?: "")
        super.notify()
    }

    final override val doc by doc(::Doc)

    /**
     * notify and doc are declared above this block, so both are set up by the time it runs.
     */
    init {
        // Only a map with no "doc" entry counts as new. A loaded document keeps its stored type
        // and created time, and the type argument is then ignored.
        if (map["doc"] == null) {
            doc.type = type
            doc.created = Clock.System.now()
            notify()
        }
    }

    class Doc(map: MutableMap<String, Any?>, notify: () -> Unit) : MapSubObject(map, notify), CouchbaseDocument.Doc {
        override var type by nonNullValue("")
        override var created by nonNullValue(Clock.System.now())
        override var updated by nonNullValue(Clock.System.now())
        override var last by nonNullValue("")
    }

    companion object {
        private const val ID_LENGTH = 12
        private val alphaNumeric = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray()

        /**
         * Draws 12 characters from the 62-character alphabet above, using the library's default
         * random generator.
         */
        fun createId(): String =
            NanoIdUtils.randomNanoId(NanoIdUtils.DEFAULT_NUMBER_GENERATOR, alphaNumeric, ID_LENGTH)
    }
}
