/*
 * The read-only version of the list delegate: it wraps the named list of sub-maps as sub-objects
 * once, on the first read, and caches the result.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

@PublishedApi
internal class MapObjectDocListProperty<T : MapSubObject>(
    private val factory: MapSubObjectFactory<T>,
) : ReadOnlyProperty<MapObject, List<T>> {

    private lateinit var listRef: List<T>

    override fun getValue(thisRef: MapObject, property: KProperty<*>): List<T> {
        if (!::listRef.isInitialized) {
            // Each element still receives the owner's notify, but the list itself cannot be
            // changed.
            listRef = thisRef.map.getDocList(property.name).map { factory.create(it, thisRef.notify) }
        }
        return listRef
    }
}
