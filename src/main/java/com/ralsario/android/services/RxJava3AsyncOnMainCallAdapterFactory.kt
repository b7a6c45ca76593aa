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
        // Calls from the main thread get the async adapter, so OkHttp runs the request off the
        // main thread. Other threads run it synchronously where subscribed. Retrofit caches the
        // adapter per service method, so the first call's thread decides for that method.
        return if (ThreadUtils.isMainThread()) {
            // Return types the async factory can't handle give null here, so Retrofit tries the next factory.
            val adapter = asyncFactory[returnType, annotations, retrofit] ?: return null
            return RxJava3AsyncCallAdapter(adapter)
        } else {
            // Null lets Retrofit try the next registered factory.
            syncFactory[returnType, annotations, retrofit]
        }
    }

    class RxJava3AsyncCallAdapter<R>(private val asyncDelegate: CallAdapter<R, *>) :
        CallAdapter<R, Any> {

        override
        /**
         * Retrofit converts the body to the delegate's type.
         */
        fun responseType(): Type =
            asyncDelegate.responseType()

        // Results of calls made from the main thread are observed back on the main thread.
        override
        fun adapt(call: Call<R>): Any {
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
