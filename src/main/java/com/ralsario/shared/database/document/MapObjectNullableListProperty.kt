/*
 * Read-only delegate that returns the map entry named after the property as a list whose elements
 * may be null.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectNullableListProperty<T : Any>(private val tClass: KClass<T>) :
    ReadOnlyProperty<MapObject, List<T?>> {
    init {
        // tClass is checked with requireJsonType once, at construction, before any read.
        tClass.requireJsonType()
    }

    override fun getValue(thisRef: MapObject, property: KProperty<*>): List<T?> =
        thisRef.map.getNullableList(property.name, tClass)
}
