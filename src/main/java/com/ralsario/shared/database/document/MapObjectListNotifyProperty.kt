/*
 * Delegates a read-only list field to a mutable list from the MapObject's map, wrapped so that
 * changes through it call the owner's notify.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectListNotifyProperty<T : Any>(private val tClass: KClass<T>) : ReadOnlyProperty<MapObject, List<T>> {

    private var listRef: ObservableList<T>? = null

    init {
        tClass.requireJsonType()
    }

    override fun getValue(thisRef: MapObject, property: KProperty<*>): List<T> {
        // The wrapper is built on the first read only; later reads return the same instance.
        if (listRef == null) {
            listRef = thisRef.map.getMutableList(property.name, tClass).asObservableList {
                thisRef.notify()
            }
        }

        return listRef!!
    }
}
