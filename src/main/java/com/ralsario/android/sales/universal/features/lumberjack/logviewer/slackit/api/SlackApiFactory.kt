package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object SlackApiFactory {

    fun buildSlackApi(): SlackApi {
        // The base URL must end in "/" so the relative paths in SlackApi resolve under /api/.
        return Retrofit.Builder()
            .baseUrl("https://slack.com/api/")
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(HeaderInterceptor())
                    .addInterceptor(
                        HttpLoggingInterceptor().also {
                            // Added after HeaderInterceptor, so this logger sees the request as
                            // that interceptor left it. BASIC logs only request and response
                            // lines, without headers or bodies.
                            it.level = HttpLoggingInterceptor.Level.BASIC
                        }
                    )
                    .build()
            ).addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SlackApi::class.java)
    }
}
