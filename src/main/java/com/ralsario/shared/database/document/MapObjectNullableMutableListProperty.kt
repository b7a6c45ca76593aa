/*
 * Read-only delegate that returns the map entry named after the property as a mutable list with
 * nullable elements, and keeps that list after the first read.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectNullableMutableListProperty<T : Any>(private val tClass: KClass<T>) :
    ReadOnlyProperty<MapObject, MutableList<T?>> {
    init {
        tClass.requireJsonType()
    }

    /**
     * The cache ignores thisRef, so each delegate instance must belong to a single MapObject.
     */
    private var listRef: MutableList<T?>? = null

    override fun getValue(thisRef: MapObject, property: KProperty<*>): MutableList<T?> {
        // Only the first read fetches from the map; every later read returns the same list object.
        if (listRef == null) {
            listRef = thisRef.map.getNullableMutableList(property.name, tClass)
        }
        return listRef!!
    }
}
