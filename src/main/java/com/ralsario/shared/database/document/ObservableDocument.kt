/*
 * Document holding a mutable copy of the given map. Its notify callback forwards to at most one
 * registered observer, and it converts to a Couchbase Lite MutableDocument for saving.
 */
package com.ralsario.shared.database.document

import com.couchbase.lite.kmm.MutableDocument

open class ObservableDocument(
    val id: String,
    map: Map<String, Any?>,
) : MapObject(map.toMutableMap()) {
    private var observer: (() -> Unit)? = null

    /**
     * Changes made before observe is called go unreported, because the observer is still null.
     */
    override val notify: () -> Unit = {
        observer?.invoke()
    }

    /**
     * A second registration throws IllegalStateException and leaves the first observer in place.
     */
    fun observe(observer: () -> Unit) {
        if (this.observer != null) {
            throw IllegalStateException("Should only have one observer to save modifications")
        }
        this.observer = observer
    }

    override fun toString(): String {
        return "id=$id, map=$map"
    }

    // Remove empty records
    fun toMutableDocument(): MutableDocument =
        MutableDocument(
            id,
            map
                .filterNot {
                    // Entries that are null, empty strings or empty collections are dropped. For
                    // example, {"a": "", "b": [], "c": 0} keeps only "c". Empty maps are not
                    // Collections, so they are kept.
                    when (val value = it.value) {
                        is CharSequence -> value.isEmpty()
                        is Collection<*> -> value.isEmpty()
                        else -> value == null
                    }
                }
                // Sets are stored as lists
                .mapValues {
                    // Element order in the saved list follows the set's iteration order.
                    when (it.value) {
                        is Set<*> -> (it.value as Set<*>).toList()
                        else -> it.value
                    }
                }
        )
}
