/*
 * Holds a lazily computed value that can be reset, using double-checked locking. Reading value
 * checks the volatile field without a lock and takes the lock only while the field still holds the
 * sentinel; it then runs the initializer once. invalidate puts the sentinel back under the same
 * lock, so the next read runs the initializer again.
 */
package com.ralsario.android.util

import java.io.Serializable

@Suppress("UNCHECKED_CAST")
internal class SynchronizedInvalidatableLazyImpl<out T>(initializer: () -> T, 
                                              lock: Any? = null) : InvalidatableLazy<T>, Serializable {
    private val initializer: () -> T = initializer
    @Volatile private var _value: Any? = UNINITIALIZED_VALUE
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) {
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UNINITIALIZED_VALUE) {
                    _v2 as T
                } else {
                    val typedValue = initializer()
                    _value = typedValue
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serialization writes an already computed lazyOf copy, so serializing forces initialization.
     */
    private fun writeReplace(): Any = lazyOf(value)

    override fun invalidate() {
        return synchronized(lock) {
            _value = UNINITIALIZED_VALUE
            return@synchronized
        }
    }
}
