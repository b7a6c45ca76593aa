/*
 * Reads a list field straight from the MapObject's map on every access, with no caching and no
 * notify.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectListProperty<T : Any>(private val tClass: KClass<T>) : ReadOnlyProperty<MapObject, List<T>> {

    init {
        // The element class is checked once, when the delegate is created.
        tClass.requireJsonType()
    }

    override fun getValue(thisRef: MapObject, property: KProperty<*>): List<T> =
        thisRef.map.getList(property.name, tClass)
}
