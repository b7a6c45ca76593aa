/*
 * Exposes a list field whose elements may be null, wrapping the map's mutable list so that changes
 * through it call the owner's notify.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectNullableListNotifyProperty<T : Any>(private val tClass: KClass<T>) : ReadOnlyProperty<MapObject, List<T?>> {

    private var listRef: ObservableList<T?>? = null

    init {
        tClass.requireJsonType()
    }

    override fun getValue(thisRef: MapObject, property: KProperty<*>): List<T?> {
        if (listRef == null) {
            // The wrapper is built on the first read; later reads reuse the same wrapper.
            listRef = thisRef.map.getNullableMutableList(property.name, tClass).asObservableList {
                thisRef.notify()
            }
        }

        return listRef!!
    }
}
