package com.ralsario.android.services

import com.ralsario.android.util.ThreadUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

class RxJava3AsyncOnMainCallAdapterFactory : CallAdapter.Factory() {

    private val syncFactory = RxJava3CallAdapterFactory.createSynchronous()
    private val asyncFactory = RxJava3CallAdapterFactory.create()

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Retrofit caches the adapter per service method, so the adapter returned decides on each
        // call (adapt) which of the two runs it.
        // Return types the async factory can't handle give null here, so Retrofit tries the next factory.
        val adapter = asyncFactory[returnType, annotations, retrofit] ?: return null
        return RxJava3AsyncCallAdapter(adapter, syncFactory[returnType, annotations, retrofit]!!)
    }

    class RxJava3AsyncCallAdapter<R>(
        private val asyncDelegate: CallAdapter<R, *>,
        private val syncDelegate: CallAdapter<*, *>
    ) : CallAdapter<R, Any> {

        override
        /**
         * Retrofit converts the body to the delegate's type.
         */
        fun responseType(): Type =
            asyncDelegate.responseType()

        // Calls made on the main thread get the async adapter, so OkHttp runs the request off the
        // main thread, and their results are observed back on the main thread. Calls made on other
        // threads run the request synchronously where subscribed.
        override
        fun adapt(call: Call<R>): Any {
            @Suppress("UNCHECKED_CAST")
            if (!ThreadUtils.isMainThread()) return (syncDelegate as CallAdapter<R, *>).adapt(call)!!
            val output = asyncDelegate.adapt(call)!!
            // Outputs that are none of the five Rx types are returned unchanged.
            return when {
                output is Flowable<*> ->
                    output.observeOn(AndroidSchedulers.mainThread())

                output is Single<*> ->
                    output.observeOn(AndroidSchedulers.mainThread())

                output is Maybe<*> ->
                    output.observeOn(AndroidSchedulers.mainThread())

                output is Completable ->
                    output.observeOn(AndroidSchedulers.mainThread())

                output is Observable<*> ->
                    output.observeOn(AndroidSchedulers.mainThread())
                else -> output
            }
        }
    }
}
