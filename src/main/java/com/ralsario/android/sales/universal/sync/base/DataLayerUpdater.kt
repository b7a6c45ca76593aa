/*
 * Runs one paged sync pass at most once per instance. Subclasses supply updateNextPage, and
 * updatePages calls it repeatedly until it reports the end or the shared cancel token is
 * cancelled. It then maps the outcome to a FinishedState. Subclasses can bound Rx streams with the
 * same token, and errors are reported through LumberjackWrapper tagged with syncType.
 */
package com.ralsario.android.sales.universal.sync.base

import com.ralsario.android.sales.universal.Variant
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapperImpl
import com.ralsario.android.sales.universal.features.lumberjack.SyncType
import com.ralsario.android.util.Log
import com.ralsario.android.util.rx.CancelToken
import io.reactivex.rxjava3.core.Observable

abstract class DataLayerUpdater(
    private val lumberjackWrapper: LumberjackWrapper = LumberjackWrapperImpl()
) {
    /**
     * Must be set before update(), because the loop and the error handling both read it for
     * lumberjack calls.
     */
    lateinit var syncType: SyncType

    private var updateCalled = false
    private val cancelToken = CancelToken()

    @Throws(Exception::class)
    fun update(): DataLayerSyncAdapter.FinishedState {
        // The check and the flag set happen under one lock, so a second call, even from another
        // thread, throws instead of running the pages twice.
        synchronized(this) {
            if (updateCalled) {
                throw IllegalStateException("Updaters should not be reused")
            }
            updateCalled = true
        }
        return updatePages()
    }

    /**
     * Each pass logs syncStarting and then processes one page. With two pages, the passes run
     * false, then true, and the result is COMPLETED.
     */
    fun updatePages(): DataLayerSyncAdapter.FinishedState {
        try {
            do {
                lumberjackWrapper.syncStarting(syncType)
            } while (!updateNextPage() && !isCancelled)

            // Cancellation takes priority: if the last page returned true but a cancel had already
            // arrived, the result is still CANCELED.
            return if (isCancelled) {
                DataLayerSyncAdapter.FinishedState.CANCELED
            } else {
                DataLayerSyncAdapter.FinishedState.COMPLETED
            }
        } catch (e: Throwable) {
            lumberjackWrapper.appendError(e, syncType)
            return DataLayerSyncAdapter.FinishedState.ERROR
        }
    }

    fun cancel() {
        cancelToken.sendCancel()
    }

    protected val isCancelled: Boolean
        get() {
            return cancelToken.isCancelled
        }

    /** Processes the next page; returns true once there is nothing left to update. */
    @Throws(Exception::class)
    protected abstract fun updateNextPage(): Boolean

    protected fun <T : Any> iterateUntilCancel(iterable: Iterable<T>): Observable<T> {
        val source = Observable.fromIterable(iterable)
        return takeUntilCancel(source)
    }

    /**
     * The returned stream completes early as soon as cancelToken.onCancel() emits.
     */
    protected fun <T : Any> takeUntilCancel(observable: Observable<T>): Observable<T> {
        val source = observable.takeUntil(cancelToken.onCancel())
        return source
    }

    /**
     * Always writes to Log, but the lumberjack entry is added only in dev debug builds.
     */
    protected fun logError(e: Throwable) {
        Log.exception(e)
        lumberjackLogError(e)
    }

    private fun lumberjackLogError(e: Throwable) {
        if (Variant.isDevDebug()) {
            lumberjackWrapper.appendError(e, syncType)
        }
    }
}
