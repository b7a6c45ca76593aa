/*
 * Read-only delegate that returns the map entry named after the property as a set of non-null
 * elements, fetched again on every read.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectSetProperty<T : Any>(private val tClass: KClass<T>) :
    ReadOnlyProperty<MapObject, Set<T>> {
    init {
        tClass.requireJsonType()
    }

    override fun getValue(thisRef: MapObject, property: KProperty<*>): Set<T> =
        thisRef.map.getSet(property.name, tClass)
}
