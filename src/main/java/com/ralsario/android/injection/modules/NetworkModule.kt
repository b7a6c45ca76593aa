/*
 * Builds the app's HTTP stack for Dagger. One singleton OkHttpClient gets the disk cache, an
 * application interceptor that adds headers from RalsaRioHeaders to every request, and an
 * Authenticator that OkHttp consults on auth challenges. That authenticator turns OkHttp's
 * Response into plain values and lets RalsaRioAuthenticator decide whether to retry. The client
 * behind the Volley stack shares the same cache but has neither the header interceptor nor the
 * authenticator. The Authenticator binding depends on the RalsaRioAuthenticator binding, which in
 * turn needs a LoggedInSubject.
 */
package com.ralsario.android.injection.modules

import com.android.volley.toolbox.BaseHttpStack
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.Variant
import com.ralsario.android.sales.universal.auth.LoggedInSubject
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackJsonInterceptor
import com.ralsario.android.sales.universal.srs.OkHttpStack
import com.ralsario.android.services.api.RalsaRioHeaders
import com.ralsario.android.util.Log
import dagger.Module
import dagger.Provides
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

@Module
object NetworkModule {

    const val READ_TIMEOUT_MINUTES = 1L
    const val WRITE_TIMEOUT_MINUTES = 5L

    private const val TAG = "NetworkModule"
    private const val HEADERS_INTERCEPTOR = "headersInterceptor"
    /**
     * Caps the on-disk response cache at 25 × 1024 × 1024 = 26,214,400 bytes.
     */
    private const val NETWORK_CACHE_SIZE = 25L * 1024L * 1024L
    private const val NETWORK_CACHE_DIR = "net"

    @Provides
    @Singleton
    internal fun providesOkHttpClient(
        cache: Cache,
        @Named(HEADERS_INTERCEPTOR) headersInterceptor: Interceptor,
        authenticator: Authenticator
    ): OkHttpClient {
        return createOkHttpClient(cache, headersInterceptor, authenticator)
    }

    /**
     * Both collaborators default to null so the Volley stack can reuse this builder with only the
     * cache; a null value is simply not installed.
     */
    private fun createOkHttpClient(
        cache: Cache,
        headersInterceptor: Interceptor? = null,
        authenticator: Authenticator? = null
    ): OkHttpClient {
        return OkHttpClient.Builder().apply {
            cache(cache)

            connectTimeout(1, TimeUnit.MINUTES)
            readTimeout(READ_TIMEOUT_MINUTES, TimeUnit.MINUTES)
            writeTimeout(WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES)
            retryOnConnectionFailure(true)

            // This is a network interceptor, so OkHttp runs it after application interceptors no
            // matter which is registered first. It therefore sees the headers added by the
            // interceptor below.
            if (Variant.isDevDebug()) addNetworkInterceptor(LumberjackJsonInterceptor())

            headersInterceptor?.let { addInterceptor(it) }
            authenticator?.let { authenticator(it) }
        }.build()
    }

    @Provides
    @Singleton
    internal fun providesCache(app: Application): Cache {
        // Uses a "net" subdirectory of the app's cache directory, which Android may clear when
        // storage runs low.
        val cacheDir = File(app.cacheDir, NETWORK_CACHE_DIR)
        return Cache(cacheDir, NETWORK_CACHE_SIZE)
    }

    @Provides
    @Singleton
    @Named(HEADERS_INTERCEPTOR)
    internal fun providesHeadersInterceptor(headers: RalsaRioHeaders): Interceptor {
        return Interceptor { chain ->
            val original = chain.request()
            val request = original.newBuilder().apply {
                try {
                    // addHeader appends rather than replaces, so a header the request already
                    // carries keeps its value and the new one is added beside it.
                    headers.buildHeaders().forEach { (key, value) -> addHeader(key, value) }
                } catch (e: Exception) {
                    // Any failure while building headers is rethrown as an IOException carrying
                    // the URL, so it comes back through OkHttp's normal call-failure path.
                    throw IOException("Exception building auth headers: ${original.url}", e)
                }
            }.build()
            chain.proceed(request)
        }
    }

    @Provides
    @Singleton
    internal fun providesRalsaRioAuthenticator(loggedInSubject: LoggedInSubject): RalsaRioAuthenticator {
        return RalsaRioAuthenticator(loggedInSubject)
    }

    @Provides
    @Singleton
    internal fun providesAuthenticator(ralsaRioAuthenticator: RalsaRioAuthenticator): Authenticator {
        return OkHttpRalsaRioAuthenticator(ralsaRioAuthenticator)
    }

    @Provides
    @Singleton
    internal fun providesRalsaRioHeaders(): RalsaRioHeaders {
        return RalsaRioHeaders()
    }

    @Provides
    @Singleton
    internal fun providesHttpStack(cache: Cache): BaseHttpStack {
        // Built without the header interceptor or authenticator, so Volley requests get no
        // RalsaRioHeaders and no 401 handling here; they share only the cache and timeouts.
        return OkHttpStack(createOkHttpClient(cache))
    }

    private class OkHttpRalsaRioAuthenticator(
        private val ralsaRioAuthenticator: RalsaRioAuthenticator
    ) : Authenticator {

        /**
         * OkHttp retries the Request returned here; a null result ends the attempt with the
         * original response.
         */
        override fun authenticate(route: Route?, response: Response): Request? {
            checkAuthHeader(response)

            return ralsaRioAuthenticator.authenticateClient(
                response.code,
                { response.peekBody(Long.MAX_VALUE).string() },
                response.headers.toMap(),
                response.request.url.toString(),
                { key, value ->
                    response.request.newBuilder()
                        .header(key, value)
                        .build()
                }
            )
        }

        /**
         * Diagnostics only: it logs when a 401 answers a request whose Authorization header is
         * missing or does not start with "Bearer " (case-sensitive). It never affects what
         * authenticate returns.
         */
        private fun checkAuthHeader(response: Response) {
            if (response.code != 401) return

            val request = response.request
            val authHeader = request.header("Authorization")
            if (authHeader == null || !authHeader.startsWith("Bearer ")) {
                RalsaRioAuthenticator.logHeaders("Request Headers:", request.headers.toMap())
                RalsaRioAuthenticator.logHeaders("Response Headers:", response.headers.toMap())
                Log.exception(IllegalStateException("Got 401 Unauthorized for call to ${request.url} without a proper Authorization header in the request"))
            }
        }
    }
}
