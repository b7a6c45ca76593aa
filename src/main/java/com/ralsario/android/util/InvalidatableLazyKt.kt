@file:JvmName("InvalidatableLazyKt")

package com.ralsario.android.util

/**
 * T is bound to Any, so the initializer cannot return null.
 */
fun <T : Any> invalidatableLazy(initializer: () -> T): InvalidatableLazy<T> =
    SynchronizedInvalidatableLazyImpl(initializer)
