/*
 * Read-write delegate that stores a value in the owner's map under the property name, with an
 * optional two-way transformer and an onSet callback that runs after each write.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal open class MapObjectProperty<T : Any>(
    val tClass: KClass<T>,
    private val onSet: ((T) -> Unit)?,
    protected val transformer: Transformer<T>? = null,
) : ReadWriteProperty<MapObject, T?> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: MapObject, property: KProperty<*>): T? {
        var value: Any? = thisRef.map[property.name]
        // If the reverse transformer returns null, the raw stored value is used instead, so a
        // transformer cannot map a stored value to null.
        value = transformer?.reverseTransformer?.invoke(value) ?: value
        // A value of another class reads as null. For example, a stored String read through an Int
        // delegate with no transformer gives null.
        return if (tClass.isInstance(value)) value as T else null
    }

    override fun setValue(thisRef: MapObject, property: KProperty<*>, value: T?) {
        // A null result from the transformer falls back to the untransformed value, which then
        // goes into the map.
        val transformedValue: Any? = transformer?.transformer?.invoke(value) ?: value
        thisRef.map[property.name] = transformedValue
        // onSet runs only after the map has been updated.
        onSet?.invoke(value as T)
    }
}
