package com.ralsario.android.util

/**
 * Similar to [Lazy], but allows the ability to notify itself it should be recreated.
 */
interface InvalidatableLazy<out T> : Lazy<T> {
    /**
     * Asks for the held value to be recreated instead of reused.
     */
    fun invalidate()
}
