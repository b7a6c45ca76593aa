/*
 * Builds an API service for the current endpoint on each call and posts the request from the IO
 * dispatcher.
 */
package com.ralsario.android.sales.universal.freemium.repositories

import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.services.api.BenchmarkedRalsaRioApi
import com.ralsario.android.services.api.FreemiumProfileRequest
import com.ralsario.android.services.api.FreemiumRegistrationResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

/**
 * Posts the sign-up to the current endpoint's data layer. A non-2xx answer surfaces as
 * retrofit2.HttpException, which the caller reads the error body from.
 */
class FreemiumLoginRepositoryImpl(
    private val retrofitBuilder: Retrofit.Builder,
    private val apiEndpoint: ApiEndpoint
) : FreemiumLoginRepository {

    override suspend fun registerNewFreemiumUser(request: FreemiumProfileRequest): FreemiumRegistrationResponse =
        withContext(Dispatchers.IO) {
            // Reading apiEndpoint.current per call picks up endpoint changes. The !! throws
            // NullPointerException when the current endpoint has no data-layer URL.
            BenchmarkedRalsaRioApi.fetchDefaultRalsaRioApiService(retrofitBuilder, apiEndpoint.current.dataLayerUrl!!)
                .registerFreemiumUser(request)
        }
}
