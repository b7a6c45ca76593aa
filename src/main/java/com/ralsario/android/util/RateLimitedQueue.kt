/*
 * Runs enqueued items through one RxJava chain, subscribed in the constructor, which delays each
 * item and then processes items one at a time on the given scheduler. Subclasses supply
 * processData for the work and onProcessDataException for its failures. Items that arrive faster
 * than the rate wait in an unbounded buffer.
 */
package com.ralsario.android.util

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.pow

abstract class RateLimitedQueue<T : Any>(
        //a reference to your sub-classes name for error tracking
        name: String,
        itemsPerSecond: Int,
        scheduler: Scheduler
    ) {

    private val queue: PublishSubject<T> = PublishSubject.create<T>()

    init {
        // Period per item in milliseconds: 4 items per second gives 1000/4 = 250 ms, so successive
        // items are released at least 250 ms apart.
        val delayPerRequest = (itemsPerSecond.toDouble().pow(-1) * 1000).toLong()
        queue.toFlowable(BackpressureStrategy.BUFFER)
            .concatMap { Flowable.just(it).delay(delayPerRequest, TimeUnit.MILLISECONDS, scheduler) }
            .concatMap { Flowable.fromCallable { processItem(it); it }.subscribeOn(scheduler) }
            .subscribe({

            },{
                Log.exception(Exception("$name encountered an error",it))
            })

    }

    @Throws(Exception::class)
    protected abstract fun processData(data:T)
    protected abstract fun onProcessDataException(t:Throwable,data:T)


    fun enqueueAll(data: Collection<T>) {
        data.forEach {
            enqueue(it)
        }
    }

    fun enqueue(data:T) {
        queue.onNext(data)
    }

    /**
     * Catching Exception here keeps the subscription alive for the following items, and each
     * failure goes to the subclass.
     */
    private fun processItem(data:T) {
        try {
            processData(data)
        } catch (e:Exception) {
            onProcessDataException(e,data)
        }
    }


}
