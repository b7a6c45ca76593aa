/*
 * Keeps one WebView inside a ViewModel so it outlives configuration changes, with its client's
 * header coroutines tied to viewModelScope. The first url the client reports is saved through the
 * SavedStateHandle, and when the model is recreated, init reloads it.
 */
package com.ralsario.android.sales.universal.webview

import android.app.Application
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ralsario.android.util.extensions.property

class WebViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(
  application
),
  WebViewClient.Listener {

  private val webViewClient = WebViewClient(viewModelScope)

  val webView = WebView(application).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    settings.javaScriptEnabled = true
    webViewClient = this@WebViewModel.webViewClient
  }

  var url: String? by property(savedStateHandle)

  init {
    webViewClient.listener = this
    // Reloads the saved url. A RalsaRio url loads only once its headers are built; any other
    // url loads at once.
    url?.also { uri ->
      if (!webViewClient.hasHeadersForUrl(uri) {
            webView.loadUrl(uri, it)
          }
      ) {
        webView.loadUrl(uri)
      }
    }
  }

  override fun urlWillLoad(url: String) {
    // Only the first url is kept, so later navigations never replace the restored page.
    if (this.url == null) {
      this.url = url
    }
  }

  override fun onCleared() {
    (webView.parent as? ViewGroup)?.removeView(webView)
    // Detaching first keeps a parent from holding a destroyed view.
    webView.destroy()
    super.onCleared()
  }
}
