/*
 * Fetches tile data through a Retrofit FaradayApi that is built on first use with a plain
 * OkHttpClient and the tile URL from RemoteConfig. The constructor injects remoteConfig, and this
 * must happen before the first call reaches the lazy api.
 */
package com.ralsario.android.services.faraday

import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.features.RemoteConfig
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Response

/**
 * Talks to the Faraday tile service at the URL RemoteConfig names.
 */
class FaradayServiceAdapterImpl : FaradayServiceAdapter {

    @Inject
    lateinit var remoteConfig: RemoteConfig

    private val api: FaradayApi by lazy {
        FaradayApiBuilder().build<FaradayApi, FaradayApi>(OkHttpClient(), FaradayApi::class.java, remoteConfig.faradayTilesUrl)
    }

    init {
        // Injecting in init fills remoteConfig before any request can build the api.
        ObjectGraph.getInjector().inject(this)
    }

    /**
     * execute() runs the call synchronously on the calling thread and returns the raw response.
     */
    override fun getAddressLevelData(zoom: Int, x: Int, y: Int): Response<out Any> =
        api.getAddressLevelData(zoom, x, y).execute()
}
