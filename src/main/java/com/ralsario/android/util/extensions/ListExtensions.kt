/*
 * Collection helpers: an in-place sort that returns its receiver, a null-or-empty test, and a map
 * that runs each element in its own coroutine.
 */
package com.ralsario.android.util.extensions

import java.util.Comparator
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

fun <T> List<T>.sortWithInline(comparator: Comparator<in T?>): List<T> {
    // Lists of zero or one element skip sorting. Otherwise the receiver itself is reordered and
    // then returned.
    if (this.size > 1) {
        java.util.Collections.sort(this, comparator)
    }
    return this
}

fun <T> Collection<T>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

suspend fun <F, T> Iterable<F>.pmap(func: suspend (F) -> T): List<T> = coroutineScope {
    val toList = CopyOnWriteArrayList(this@pmap.toList())
    // Results keep the input order. If one call fails, the others are cancelled and the failure is
    // rethrown.
    toList.map { async { func(it) } }.awaitAll()
}
