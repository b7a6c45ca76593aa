/*
 * Builds a Retrofit proxy for a service interface from a caller-supplied OkHttpClient and base
 * URL. It then returns the proxy as whatever type S the caller names.
 */
package com.ralsario.android.services.faraday

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.ralsario.android.services.ApiBuilder

import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class FaradayApiBuilder : ApiBuilder {
  @Throws(Throwable::class)
  override fun <T, S> build(client: OkHttpClient?, service: Class<T>, baseUrl: String): S {
    // A missing client is rejected instead of being replaced with a default one.
    if (client == null) {
      throw Throwable("OkHttpClient cannot be null.")
    }

    // The Gson date pattern and lenient parsing only matter when Gson is the converter chosen for
    // a type.
    val gson: Gson = GsonBuilder()
      .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
      .setLenient()
      .create()

    val type = "application/json".toMediaType()

    // Retrofit consults converter factories in the order they were added: kotlinx JSON, then Gson,
    // then scalars.
    return Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(client)
      .apply { addConverterFactory(Json.asConverterFactory(type)) }
      .addConverterFactory(GsonConverterFactory.create(gson))
      .addConverterFactory(ScalarsConverterFactory.create())
      .build()
      .create<T>(service) as S
  }
}
