/*
 * Intercepts WebView navigations so that https requests to ralsario.com or its subdomains are
 * cancelled and reissued with headers built off the main thread, while other urls load normally.
 * Both shouldOverrideUrlLoading overloads notify the listener, then defer to hasHeadersForUrl,
 * which returns true at once and runs its callback later on the main dispatcher. HTTP errors go to
 * the injected authenticator, and an I/O failure there logs the user out.
 */
package com.ralsario.android.sales.universal.webview

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.google.common.io.CharStreams
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.injection.modules.RalsaRioAuthenticator
import com.ralsario.android.sales.universal.auth.AuthenticationService
import com.ralsario.android.sales.universal.auth.LoggedInSubject
import com.ralsario.android.services.api.RalsaRioHeaders
import com.ralsario.android.util.Log
import com.ralsario.android.util.logEvent
import java.io.IOException
import java.io.InputStreamReader
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adds RalsaRio headers to navigations on RalsaRio hosts and routes HTTP errors to the
 * authenticator. It runs its header loads in the given scope, so they stop when that scope is
 * cancelled.
 */
class WebViewClient(coroutineScope: CoroutineScope) :
  android.webkit.WebViewClient(),
  CoroutineScope by coroutineScope {

  interface Listener {
    /** Invoked when a url is about to begin loading */
    fun urlWillLoad(url: String)
  }

  @Inject lateinit var loggedInSubject: LoggedInSubject
  @Inject lateinit var ralsaRioAuthenticator: RalsaRioAuthenticator
  @Inject lateinit var ralsaRioHeaders: RalsaRioHeaders

  var listener: Listener? = null

  init {
    // Injection must run here, before any override reads the lateinit fields, or the first
    // navigation or error would throw.
    ObjectGraph.getInjector().inject(this)
  }

  override fun shouldOverrideUrlLoading(
    view: WebView,
    request: WebResourceRequest
  ): Boolean {
    val url = request.url.toString()
    listener?.urlWillLoad(url)
    // Returning true cancels the WebView's own load; the reload follows once the coroutine
    // finishes, with the built headers merged over the request's own.
    return hasHeadersForUrl(url) {
      view.loadUrl(url, with(it, request.requestHeaders))
    }
  }

  @Suppress("DEPRECATION")
  override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
    listener?.urlWillLoad(url)
    return hasHeadersForUrl(url) {
      view.loadUrl(url, it)
    }
  }

  fun hasHeadersForUrl(
    url: String,
    callback: (Map<String, String>) -> Unit
  ): Boolean {
    return if (isRalsaRioUrl(url)) {
      launch(Dispatchers.Main) {
        try {
          // Headers are built on the IO dispatcher, off the main thread.
          val headers = withContext(Dispatchers.IO) {
            ralsaRioHeaders.buildHeaders()
          }
          callback(headers)
        } catch (ex: Exception) {
          // If building fails, the callback never runs, so a navigation already cancelled by
          // returning true is never loaded.
          Log.exception(ex)
        }
      }
      true
    } else {
      false
    }
  }

  private fun isRalsaRioUrl(url: String): Boolean {
    val uri = Uri.parse(url)
    if (!"https".equals(uri.scheme, ignoreCase = true)) {
      return false
    }
    val host = uri.host ?: return false
    return host.equals("ralsario.com", ignoreCase = true) ||
      host.endsWith(".ralsario.com", ignoreCase = true)
  }

  internal fun with(extra: Map<String, String>, headers: Map<String, String>?): Map<String, String> {
    val h = HashMap<String, String>()
    if (headers != null) {
      h.putAll(headers)
    }
    // Extra headers go in last, so on a duplicate key the built value replaces the request's.
    h.putAll(extra)
    return h
  }

  override fun onReceivedHttpError(
    view: WebView,
    request: WebResourceRequest,
    errorResponse: WebResourceResponse
  ) {
    super.onReceivedHttpError(view, request, errorResponse)
    try {
      val status = errorResponse.statusCode
      val responseHeaders: Map<String, String> = errorResponse.responseHeaders
      val url = request.url.toString()
      // The body is passed as a lambda and is read only if the authenticator calls it; an
      // IOException thrown during this call lands in the catch below.
      ralsaRioAuthenticator.authenticateClient(status, {
        CharStreams.toString(
          InputStreamReader(
            errorResponse.data,
            errorResponse.encoding
          )
        )
      }, responseHeaders, url, { key, value ->
        val immutableHeaders = ralsaRioHeaders.immutableHeaders +
          request.requestHeaders + (key to value)
        // Later terms win, so the authenticator's key/value overrides both the request's and the
        // immutable headers; only main-frame requests are retried.
        if (request.isForMainFrame) view.loadUrl(request.url.toString(), immutableHeaders)
      })
    } catch (e: IOException) {
      logEvent("auth_failure", mapOf("url" to request.url.toString()))
      Log.exception(IllegalStateException("I/O error parsing 401 error response", e))
      AuthenticationService.clearCredentials()
      loggedInSubject.logOut()
    }
  }
}
