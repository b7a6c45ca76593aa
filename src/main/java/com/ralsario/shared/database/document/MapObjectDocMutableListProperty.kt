/*
 * Exposes a document-list field of a MapObject as a lazily built list of sub-objects. Changes to
 * that list are written back into the backing map.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class MapObjectDocMutableListProperty<T>(private val factory: MapSubObjectFactory<T>) : ReadOnlyProperty<MapObject, MutableList<T>> where T : MapSubObject {

    private var listRef: ObservableList<T>? = null

    override fun getValue(thisRef: MapObject, property: KProperty<*>): MutableList<T> {
        if (listRef == null) {
            val map = thisRef.map
            val key = property.name
            val list = mutableListOf<T>()
            for (item in map.getDocList(key)) {
                list += factory.create(item, thisRef.notify)
            }
            // Any change to the list replaces map[key] with the items' maps; for example, two
            // sub-objects become a list holding their two maps.
            listRef = list.toObservableList {
                map[key] = it.map { item -> item.map }
            }
        }

        return listRef!!
    }
}
