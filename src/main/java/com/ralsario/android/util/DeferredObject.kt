/*
 * Holds a value that is supplied once through resolve and hands it to callbacks registered through
 * then, whether they arrive before or after resolution. Early callbacks wait in a list that
 * resolve drains, later ones fire at once, and every callback is posted to the handler's looper,
 * the main looper by default.
 */
package com.ralsario.android.util

import android.os.Handler
import android.os.Looper

@Deprecated(message = "We should strongly consider removing this unused component.")
class DeferredObject<T> @JvmOverloads constructor(
    looper: Looper = Looper.getMainLooper()
) {
    private var pendingCallbacks: MutableList<Callback<T>>? = null
    private var resolved = false
    private var resolvedInstance: T? = null
    private val handler = Handler(looper)

    fun resolve(obj: T) {
        val callbacksToFire: List<Callback<T>>?
        synchronized(this) {
            if (obj == null) {
                throw NullPointerException("Deferred object resolution must not be null")
            }
            resolvedInstance = obj
            resolved = true

            // The list is copied and cleared under the lock, so callbacks are posted outside it,
            // and a callback added afterward sees resolved set and fires directly instead of
            // joining this list.
            callbacksToFire = pendingCallbacks?.let { callbacks ->
                val pendingCallbacks = ArrayList(callbacks)
                this.pendingCallbacks = null
                pendingCallbacks
            }
        }

        callbacksToFire?.let { callbacks ->
            fireCallbacks(callbacks, obj)
        }
    }

    fun then(callback: Callback<T>) {
        val localResolvedInstance: T
        synchronized(this) {
            if (!resolved) {
                if (pendingCallbacks == null) {
                    pendingCallbacks = ArrayList()
                }
                pendingCallbacks?.add(callback)
                return
            }
            localResolvedInstance = resolvedInstance
                ?: throw NullPointerException("Deferred object resolution must not be null")
        }

        fireCallback(callback, localResolvedInstance)
    }

    private fun fireCallbacks(callbacks: List<Callback<T>>, singletonInstance: T) {
        for (callback in callbacks) {
            fireCallback(callback, singletonInstance)
        }
    }

    private fun fireCallback(callback: Callback<T>, singletonInstance: T) {
        // Posting puts the callback on the looper's queue, so it never runs inside resolve or then
        // on the caller's thread.
        handler.post { callback.resolved(singletonInstance) }
    }

    interface Callback<T> {
        fun resolved(obj: T)
    }
}
