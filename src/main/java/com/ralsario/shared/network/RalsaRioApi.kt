/*
 * Sends a POST to a database's _session path with headers from the injected provider and returns
 * the value of one named cookie from the response. One logging HTTP client per instance serves
 * every call.
 */
package com.ralsario.shared.network

import io.ktor.client.HttpClient
import io.ktor.client.features.cookies.get
import io.ktor.client.features.logging.Logging
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.setCookie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RalsaRioApi(private val headerProvider: RalsaRioHeaders){
    private val client = HttpClient {
        install(Logging)
    }

    suspend fun postCouchbaseAuth(url:String, databaseName:String, cookieName:String):String?{
        return withContext(Dispatchers.Default) {
            val statement = client.post<HttpResponse>("$url/$databaseName/_session") {

                headers {
                    appendAll(headerProvider.buildKtorHeaders())
                }
            }
            // Yields null when no Set-Cookie header carries that name.
            val cookie = statement.setCookie()[cookieName]?.value
            return@withContext cookie

        }

    }

}
