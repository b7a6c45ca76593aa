@file:JvmName("InvalidatableLazyKt")

package com.ralsario.android.util

/**
 * T is not bound to Any, so the initializer may return null (cached like any other value).
 */
fun <T> invalidatableLazy(initializer: () -> T): InvalidatableLazy<T> =
    SynchronizedInvalidatableLazyImpl(initializer)
