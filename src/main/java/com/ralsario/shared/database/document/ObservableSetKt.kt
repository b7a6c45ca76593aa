/*
 * Helpers that wrap a set in an ObservableSet.
 */
package com.ralsario.shared.database.document

/**
 * Copies the receiver first, so later changes never reach the original set.
 */
fun <E : Any> Set<E>.toObservableSet(observer: (Set<E>) -> Unit) =
    toMutableSet().asObservableSet(observer)

/**
 * Wraps the receiver itself, so every change is made to that set directly.
 */
fun <E> MutableSet<E>.asObservableSet(observer: (Set<E>) -> Unit) =
    ObservableSet(this, observer)

/**
 * The same, called with the set as an argument.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("asObservableSetOf")
fun <E> asObservableSet(set: MutableSet<out E?>, observer: (Set<E>) -> Unit) =
    (set as MutableSet<E>).asObservableSet(observer)
