/*
 * Caches a mutable set for a MapObject field, taken from the map on the first read; edits through
 * the set do not call notify.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectMutableSetProperty<T : Any>(private val tClass: KClass<T>) : ReadOnlyProperty<MapObject, MutableSet<T>> {

    private var setRef: MutableSet<T>? = null

    init {
        // Runs on the element class when the delegate is built, before any read.
        tClass.requireJsonType()
    }

    override fun getValue(thisRef: MapObject, property: KProperty<*>): MutableSet<T> {
        if (setRef == null) {
            setRef = thisRef.map.getMutableSet(property.name, tClass)
        }
        return setRef!!
    }
}
