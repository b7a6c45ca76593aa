/*
 * Lazily creates one sub-object for a MapObject field. The sub-object is backed by a nested map
 * that is stored in the parent, so edits land in the document.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class MapObjectDocProperty<T : MapSubObject>(private val factory: MapSubObjectFactory<T>) : ReadOnlyProperty<MapObject, T> {

    private var tRef: T? = null

    override fun getValue(thisRef: MapObject, property: KProperty<*>): T {
        if (tRef == null) {
            tRef = factory.create(
                getMap(thisRef.map, property.name),
                thisRef.notify
            )
        }
        return tRef!!
    }

    /**
     * Copies an existing nested Map, or starts empty when the key is missing or holds a non-map
     * value, then stores that map back under the key.
     */
    private fun getMap(map: MutableMap<String, Any?>, key: String): MutableMap<String, Any?> {
        return ((map[key] as? Map<String, Any?>)?.toMutableMap() ?: mutableMapOf()).also {
            map[key] = it
        }
    }
}
