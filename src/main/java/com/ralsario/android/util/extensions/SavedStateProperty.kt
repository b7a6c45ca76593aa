/*
 * Property delegates that read and write a SavedStateHandle entry keyed by the property's name.
 * Two delegated properties with the same name over one handle therefore share a value. The default
 * variant returns defaultValue both when nothing is stored and when null was stored.
 */
package com.ralsario.android.util.extensions

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Keeps a property in a [SavedStateHandle] under the property's name, so it survives process
 * death. Null until a value is set.
 */
class SavedStateProperty<T>(private val savedStateHandle: SavedStateHandle) : ReadWriteProperty<Any?, T?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = savedStateHandle[property.name]

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        savedStateHandle[property.name] = value
    }
}

/** Like [SavedStateProperty], but reads [defaultValue] while nothing is stored. */
class SavedStatePropertyWithDefault<T>(
    private val savedStateHandle: SavedStateHandle,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        savedStateHandle.get<T>(property.name) ?: defaultValue

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        savedStateHandle[property.name] = value
    }
}
