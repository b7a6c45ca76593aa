/*
 * MapObjectProperty variant that never reads as null. A missing key, a stored null or a value that
 * is not a tClass instance returns the default.
 */
package com.ralsario.shared.database.document

import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class MapObjectRequiredProperty<T : Any>(
    tClass: KClass<T>,
    private val default: T,
    onSet: ((T) -> Unit)?,
    transformer: Transformer<T>? = null,
) : MapObjectProperty<T>(tClass, onSet, transformer) {
    /**
     * The default is not stored, so the map stays unchanged until setValue runs.
     */
    override fun getValue(thisRef: MapObject, property: KProperty<*>): T =
        super.getValue(thisRef, property) ?: default
}
