/*
 * Property setter that writes to the MapObject's map and calls notify only when the value changes.
 */
package com.ralsario.shared.database.document

import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal open class MapObjectNotifyProperty<T : Any>(
    tClass: KClass<T>,
    onSet: ((T) -> Unit)?,
    transformer: Transformer<T>? = null
) : MapObjectProperty<T>(tClass, onSet, transformer) {

    override fun setValue(thisRef: MapObject, property: KProperty<*>, value: T?) {
        // The stored value is reverse-transformed before comparing, and the raw value is used if
        // that yields null; storing 5 over 5 returns without writing or notifying.
        val current = transformer?.reverseTransformer?.invoke(thisRef.map[property.name]) ?: thisRef.map[property.name]
        if (current == value) return

        super.setValue(thisRef, property, value)
        // Runs after the write, so listeners see the new value.
        thisRef.notify()
    }
}
