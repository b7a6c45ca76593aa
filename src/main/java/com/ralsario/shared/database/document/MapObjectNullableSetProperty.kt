/*
 * Read-only delegate that returns the map entry named after the property as a set whose elements
 * may be null.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * A new set is fetched on each read because nothing is cached here.
 */
internal class MapObjectNullableSetProperty<T : Any>(private val tClass: KClass<T>) :
    ReadOnlyProperty<MapObject, Set<T?>> {
    init {
        tClass.requireJsonType()
    }

    override fun getValue(thisRef: MapObject, property: KProperty<*>): Set<T?> =
        thisRef.map.getNullableSet(property.name, tClass)
}
