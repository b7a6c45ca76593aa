package com.ralsario.android.util

import androidx.annotation.MainThread
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.State.CREATED
import androidx.lifecycle.Lifecycle.State.DESTROYED
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Like LiveData but for one-off events: an event reaches only observers active when it is sent,
 * since becoming active never replays an earlier one.
 */
abstract class LiveEvent<T> {
    val dataLock = Any()

    private val observers = SafeIterableMap<Observer<in T>, ObserverWrapper>()

    // how many observers are in active state
    var activeCount = 0

    private var dispatchingValue = false

    private var dispatchInvalidated = false

    private var nestedEvent: Any? = null

    @Volatile
    var pendingEvent: Any? = NOT_SET

    var version = START_VERSION
        private set

    // when postEvent is called, we set the pending event and the actual dispatch happens on the main thread
    @Suppress("UNCHECKED_CAST")
    private val postEventRunnable = Runnable {
        val newEvent: T
        synchronized(dataLock) {
            newEvent = pendingEvent as T
            // Clearing under the lock lets the next postEvent schedule a new runnable.
            pendingEvent = NOT_SET
        }
        sendEvent(newEvent)
    }

    private fun considerNotify(observer: ObserverWrapper, event: T) {
        if (!observer.active) {
            return
        }
        // the owner may have become inactive before the observer was told about it
        if (!observer.shouldBeActive()) {
            observer.activeStateChanged(false)
            return
        }
        // The version check stops an observer getting the same send twice when a dispatch loop
        // restarts.
        if (observer.lastVersion >= version) {
            return
        }
        observer.lastVersion = version
        observer.observer.onChanged(event)
    }

    @MainThread
    @Suppress("UNCHECKED_CAST")
    fun dispatchingEvent(event: T) {
        // A send from inside an observer callback stores its event and flags the running loop to
        // restart from the first observer with that event.
        if (dispatchingValue) {
            nestedEvent = event
            dispatchInvalidated = true
            return
        }
        dispatchingValue = true
        var current = event
        do {
            dispatchInvalidated = false
            // observers added during the dispatch are visited as well
            val iterator = observers.iteratorWithAdditions()
            // Stops visiting once invalidated; the outer loop then starts over.
            while (iterator.hasNext() && iterator.next().value.let { it ->
                        considerNotify(it, current); !dispatchInvalidated
                    });
            if (dispatchInvalidated) {
                current = nestedEvent as T
            }
        } while (dispatchInvalidated)
        nestedEvent = null
        dispatchingValue = false
    }

    /**
     * Adds the given observer within the lifespan of the given owner. The observer is
     * automatically removed when the owner is destroyed.
     */
    @MainThread
    fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        assertMainThread("observe")
        // A destroyed owner is ignored; nothing is registered.
        if (owner.lifecycle.currentState == DESTROYED) {
            // ignore
            return
        }
        val wrapper = LifecycleBoundObserver(owner, observer)
        val existing = observers.putIfAbsent(observer, wrapper)
        // The same observer may be added twice for one owner, which is a no-op, but never for two
        // owners.
        if (existing != null && !existing.isAttachedTo(owner)) {
            throw IllegalArgumentException("Cannot add the same observer" + " with different lifecycles")
        }
        if (existing != null) {
            return
        }
        // Adding to the lifecycle replays events up to the current state, which sets the wrapper's
        // active flag.
        owner.lifecycle.addObserver(wrapper)
    }

    /**
     * Adds the given observer to the observers list. This call is similar to
     * [LiveEvent.observe] with a LifecycleOwner, which
     * is always active. This means that the given observer will receive all events and will never
     * be automatically removed. You should manually call [removeObserver] to stop
     * listening this LiveEvent.
     * While LiveEvent has one of such observers, it will be considered
     * as active.
     * <p>
     * If the observer was already added with an owner to this LiveEvent, LiveEvent throws an
     * [IllegalArgumentException].
     *
     * @param observer The observer that will receive the events
     */
    @MainThread
    fun observeForever(observer: Observer<in T>) {
        assertMainThread("observeForever");
        val wrapper = AlwaysActiveObserver(observer)
        val existing = observers.putIfAbsent(observer, wrapper)
        if (existing is LiveEvent<*>.LifecycleBoundObserver) {
            throw IllegalArgumentException("Cannot add the same observer" + " with different lifecycles")
        }
        if (existing != null) {
            return
        }
        // A forever observer is active at once and counts toward activeCount until removed.
        wrapper.activeStateChanged(true)
    }

    /**
     * Removes the given observer from the observers list.
     *
     * @param observer The Observer to receive events.
     */
    @MainThread
    fun removeObserver(observer: Observer<in T>) {
        assertMainThread("removeObserver");
        val removed = observers.remove(observer) ?: return
        removed.detachObserver()
        removed.activeStateChanged(false)
    }

    @MainThread
    fun removeObservers(owner: LifecycleOwner) {
        assertMainThread("removeObservers");
        // SafeIterableMap tolerates removal during iteration, so removing inside this loop is
        // allowed.
        for ((key, value) in observers) {
            if (value.isAttachedTo(owner)) {
                removeObserver(key)
            }
        }
    }

    /**
     * Posts a task to a main thread to send the given event. So if you have a following code
     * executed in the main:
     * <pre class="prettyprint">
     * liveEvent.postEvent("a");
     * liveEvent.sendEvent("b");
    </pre> *
     * The event "b" would be sent at first and later the main thread would send
     * the event "a".
     *
     *
     * If you called this method multiple times before a main thread executed a posted task, only
     * the last event would be dispatched.
     *
     * @param event The new event
     */
    protected open fun postEvent(event: T) {
        var postTask: Boolean
        synchronized(dataLock) {
            // Only the first post since the last delivery schedules the runnable; posting "a" then
            // "b" before the main thread runs sends only "b".
            postTask = pendingEvent === NOT_SET
            pendingEvent = event
        }
        if (!postTask) {
            return
        }
        ArchTaskExecutor.getInstance().postToMainThread(postEventRunnable)
    }

    @MainThread
    protected open fun sendEvent(event: T) {
        assertMainThread("setValue")
        // Bumping first puts every observer's lastVersion below version, so each active one is
        // notified once.
        version++
        dispatchingEvent(event)
    }

    fun hasObservers(): Boolean = observers.size() > 0

    fun hasActiveObservers(): Boolean = activeCount > 0

    @MainThread
    protected fun onActive() {

    }

    @MainThread
    protected fun onInactive() {

    }

    abstract inner class ObserverWrapper
    constructor(val observer: Observer<in T>){
        var active = false
        var lastVersion = START_VERSION

        abstract fun shouldBeActive(): Boolean

        open fun isAttachedTo(owner: LifecycleOwner): Boolean {
            return false
        }

        open fun detachObserver() {
            // no op
        }

        fun activeStateChanged(newActive: Boolean) {
            if (newActive == active) {
                return
            }
            active = newActive
            // onActive fires on the 0 to 1 transition, onInactive on 1 to 0.
            val wasInactive = this@LiveEvent.activeCount == 0
            this@LiveEvent.activeCount += if (active) 1 else -1
            if (wasInactive && active) {
                onActive()
            }
            if (this@LiveEvent.activeCount == 0 && !active) {
                onInactive()
            }
        }
    }

    inner class LifecycleBoundObserver(val owner: LifecycleOwner, observer: Observer<in T>) : ObserverWrapper(observer), LifecycleEventObserver {

        override fun shouldBeActive(): Boolean {
            // Active from CREATED, so an owner that is stopped but not destroyed still receives
            // events.
            return owner!!.lifecycle.currentState.isAtLeast(CREATED)
        }

        override fun detachObserver() {
            owner!!.lifecycle.removeObserver(this)
        }

        override fun isAttachedTo(owner: LifecycleOwner): Boolean {
            return this.owner === owner
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            val currentState = owner.lifecycle.currentState
            // Destroying the owner removes the observer automatically.
            if (currentState == DESTROYED) {
                removeObserver(observer)
                return
            }
            var prevState: Lifecycle.State? = null
            while (prevState != currentState) {
                prevState = currentState
                activeStateChanged(shouldBeActive())
            }
        }
    }

    private inner class AlwaysActiveObserver(observer: Observer<in T>) : ObserverWrapper(observer) {

        override fun shouldBeActive(): Boolean {
            return true
        }
    }

    companion object {
        val NOT_SET = Any()
        /**
         * With versions starting at -1, the first send makes version 0, above every new wrapper's
         * lastVersion.
         */
        const val START_VERSION = -1

        fun assertMainThread(methodName: String) {
            if (!ArchTaskExecutor.getInstance().isMainThread) {
                throw IllegalStateException("Cannot invoke $methodName on a background"+" thread")
            }
        }
    }

}
