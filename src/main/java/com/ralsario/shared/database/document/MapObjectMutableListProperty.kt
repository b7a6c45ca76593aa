/*
 * Hands out one cached mutable list for a MapObject list field; changes made through it do not
 * call notify.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectMutableListProperty<T : Any>(private val tClass: KClass<T>) : ReadOnlyProperty<MapObject, MutableList<T>> {

    private var listRef: MutableList<T>? = null

    init {
        tClass.requireJsonType()
    }

    override fun getValue(thisRef: MapObject, property: KProperty<*>): MutableList<T> {
        // The list is fetched from the map once; later reads return the same instance instead of
        // querying again.
        if (listRef == null) {
            listRef = thisRef.map.getMutableList(property.name, tClass)
        }

        return listRef!!
    }
}
