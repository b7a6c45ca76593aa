/*
 * Read-only delegate that returns the map entry named after the property as a mutable set with
 * nullable elements, and caches it after the first read.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectNullableMutableSetProperty<T : Any>(private val tClass: KClass<T>) :
    ReadOnlyProperty<MapObject, MutableSet<T?>> {
    init {
        tClass.requireJsonType()
    }

    /**
     * The cache ignores thisRef, so each delegate instance must serve only one MapObject.
     */
    private var setRef: MutableSet<T?>? = null

    override fun getValue(thisRef: MapObject, property: KProperty<*>): MutableSet<T?> {
        if (setRef == null) {
            setRef = thisRef.map.getNullableMutableSet(property.name, tClass)
        }
        return setRef!!
    }
}
