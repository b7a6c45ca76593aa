/*
 * Read-only delegate that exposes a nullable-element set from the map, wrapped with
 * asObservableSet so that changes call the owner's notify callback. The wrapper is built on the
 * first read and then reused.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectNullableSetNotifyProperty<T : Any>(private val tClass: KClass<T>) :
    ReadOnlyProperty<MapObject, Set<T?>> {
    init {
        tClass.requireJsonType()
    }

    /**
     * Built once and never rebuilt, so the notify lambda stays bound to the first thisRef.
     */
    private var setRef: ObservableSet<T?>? = null

    override fun getValue(thisRef: MapObject, property: KProperty<*>): Set<T?> {
        if (setRef == null) {
            setRef = asObservableSet(
                thisRef.map.getNullableMutableSet(
                    property.name, tClass
                )
            ) {
                // The owner's notify callback runs here, so edits made through the returned set
                // reach the owner's observer.
                thisRef.notify()
            }
        }
        return setRef!!
    }
}
