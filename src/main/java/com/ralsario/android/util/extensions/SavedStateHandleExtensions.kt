/*
 * Returns property delegates backed by a SavedStateHandle, with or without a default value, in
 * both extension and plain-argument forms.
 */
package com.ralsario.android.util.extensions

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadWriteProperty

fun <T> SavedStateHandle.property(): ReadWriteProperty<Any?, T?> = SavedStateProperty(this)

fun <T> SavedStateHandle.property(defaultValue: T): ReadWriteProperty<Any?, T> = SavedStatePropertyWithDefault(this, defaultValue)

/**
 * An extension receiver compiles to a first parameter, so without this JVM name these would clash
 * with the extension overloads above.
 */
@JvmName("propertyOf")
fun <T> property(savedStateHandle: SavedStateHandle): ReadWriteProperty<Any?, T?> = SavedStateProperty(savedStateHandle)
@JvmName("propertyOf")
fun <T> property(savedStateHandle: SavedStateHandle, defaultValue: T): ReadWriteProperty<Any?, T> = SavedStatePropertyWithDefault(savedStateHandle, defaultValue)
