/*
 * Builds a new Retrofit instance on each call, reusing the injected Gson and OkHttpClient, and
 * returns a proxy that implements the requested service interface.
 */
package com.ralsario.android.util

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceBuilderImpl(private val gson: Gson, private val client: OkHttpClient) :
    RetrofitServiceBuilder {

    override fun <T> build(url: String, clazz: Class<T>): T {
        // Retrofit's baseUrl rejects a URL whose path does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(clazz)
    }
}
