/*
 * Shows a web page inside a toolbar screen, with a timed loading animation, back and forward
 * buttons, and a connection-error panel with a retry button. newInstance stores the URL in the
 * arguments, and onCreate reads it back. onViewCreated then wires the buttons, the WebViewClient
 * and the settings, and calls loadWebSiteSafe, which shows either the web view or the error panel.
 * Navigations to https "/authorize" paths on the portal host are cancelled and reloaded with the
 * app's headers, which are built on the IO dispatcher. A back press notifies the attached activity
 * and pops this fragment.
 */
package com.ralsario.android.sales.universal.features.learningmanagement

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.coroutineScope
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.databinding.FragmentLearningManagementBinding
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.services.InternetConnectivityService
import com.ralsario.android.services.api.RalsaRioHeaders
import com.ralsario.android.util.extensions.getPrimaryColor
import com.ralsario.android.util.extensions.lifecycleActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Bundle key written by newInstance and read by onCreate, so both must use this same constant.
 */
private const val URL_STRING = "url_string"

class LearningManagementFragment : ScreenToolbarFragment(), TopLevelNavFragment.OnBackPressListener {

    interface InteractionListener {
        fun onLearningFragmentClosed()
    }

    @Inject
    lateinit var connectivityService: InternetConnectivityService

    @Inject
    lateinit var ralsaRioHeaders: RalsaRioHeaders

    /**
     * Stays null when the fragment has no arguments, and then loadWebSiteSafe shows the error
     * panel instead of loading.
     */
    private var url: String? = null
    var listener: InteractionListener? = null
    private var startTime: Long = 0
    private var _binding: FragmentLearningManagementBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because the !! throws once onDestroyView
     * has nulled _binding.
     */
    private val binding: FragmentLearningManagementBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills connectivityService and ralsaRioHeaders, which loadWebSiteSafe and handleUri rely
        // on later.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)

        url = arguments?.getString(URL_STRING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLearningManagementBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners and the WebViewClient below capture this local copy instead of calling the
        // getter each time.
        val binding = binding

        // Show the loading animation for a fixed time, then hide it
        startTime = System.currentTimeMillis()
        // Throws ClassCastException if the image view's drawable is anything other than an
        // AnimationDrawable.
        val loadingDrawable = binding.imageviewLearnLoading.drawable as AnimationDrawable
        loadingDrawable.start()

        // Single.timer emits on RxJava's computation scheduler, so the animation stops there. Only
        // the visibility change is moved to the main thread, since views must be touched there.
        // onPageFinished or loadWebSiteSafe may hide the loader earlier.
        Single.timer(1800, TimeUnit.MILLISECONDS)
            .map { loadingDrawable.stop() }
            .observeOn(AndroidSchedulers.mainThread())
            .map { binding.imageviewLearnLoading.visibility = View.GONE }
            .subscribe()

        // Retrying checks connectivity and url again before choosing what to show.
        binding.learnButtonTryAgain.setOnClickListener { loadWebSiteSafe(binding) }

        // Set up button enable/disable state and colors
        updateBackForwardButtonColors(binding)
        // Each click refreshes the button state right after navigating, and onPageFinished
        // refreshes it again once the page has loaded.
        binding.backButton.setOnClickListener {
            binding.learningWebView.goBack()
            updateBackForwardButtonColors(binding)
        }
        binding.forwardButton.setOnClickListener {
            binding.learningWebView.goForward()
            updateBackForwardButtonColors(binding)
        }

        // Set webview clients
        binding.learningWebView.webViewClient = object : WebViewClient() {
            // This request-based overload and the String overload below both route to handleUri,
            // so every navigation gets the same check.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return handleUri(view, request.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUri(view, url)
            }

            /**
             * Authorize links are reloaded with the app's request headers, built off the main thread.
             */
            private fun handleUri(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load the URL itself, which happens when the
                // fragment is not attached.
                if (context == null) return false
                if (isAuthorizeUrl(url)) {
                    viewLifecycleOwner.lifecycle.coroutineScope.launch {
                        val headers = withContext(Dispatchers.IO) {
                            ralsaRioHeaders.buildHeaders()
                        }
                        view.loadUrl(url, headers)
                    }
                    return true
                }
                return false
            }

            // Hides the loader even before the 1800 ms timer fires.
            override fun onPageFinished(view: WebView, url: String) {
                binding.imageviewLearnLoading.visibility = View.GONE
                updateBackForwardButtonColors(binding)
            }
        }

        // Set WebSettings
        val settings: WebSettings = binding.learningWebView.settings
        // Enables JavaScript and DOM storage for the loaded pages, and uses the default cache
        // behaviour.
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true

        loadWebSiteSafe(binding)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement InteractionListener; any other host makes attaching
        // throw.
        if (context is InteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy reference, so any later use of binding throws.
        _binding = null
    }

    private fun loadWebSiteSafe(binding: FragmentLearningManagementBinding) {
        val safeUrl = url

        // A load needs both a connection and a URL; if either is missing, the error panel replaces
        // the web view.
        if (connectivityService.isConnected() && safeUrl != null) {
            binding.imageviewLearnLoading.visibility = View.VISIBLE
            binding.layoutConnectionError.visibility = View.GONE
            binding.webViewScrollView.visibility = View.VISIBLE
            binding.learningWebView.loadUrl(safeUrl)
        } else {
            binding.imageviewLearnLoading.visibility = View.GONE
            binding.webViewScrollView.visibility = View.GONE
            binding.layoutConnectionError.visibility = View.VISIBLE
        }
    }

    private fun isAuthorizeUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("https", ignoreCase = true)) return false
        val host = uri.host?.lowercase() ?: return false
        val path = uri.path ?: return false
        val hostMatches = host == "lms-portal.example" || host.endsWith(".lms-portal.example")
        return hostMatches && path.startsWith("/authorize")
    }

    private fun updateBackForwardButtonColors(binding: FragmentLearningManagementBinding) {
        // Skips the update when the fragment has no view, for example when a WebView callback
        // arrives after onDestroyView.
        if (view == null) return

        // Each button is enabled and tinted with the primary colour only when the history allows
        // that direction; otherwise it is disabled and light grey.
        binding.backButton.isEnabled = binding.learningWebView.canGoBack()
        if (binding.learningWebView.canGoBack()) {
            binding.backButton.setColorFilter(requireContext().getPrimaryColor())
        } else {
            binding.backButton.setColorFilter(Color.LTGRAY)
        }

        binding.forwardButton.isEnabled = binding.learningWebView.canGoForward()
        if (binding.learningWebView.canGoForward()) {
            binding.forwardButton.setColorFilter(requireContext().getPrimaryColor())
        } else {
            binding.forwardButton.setColorFilter(Color.LTGRAY)
        }
    }

    /**
     * Registers onBackPress with MainActivity whenever this toolbar becomes active.
     */
    override fun setToolbarActive() {
        super.setToolbarActive()
        (lifecycleActivity as? MainActivity)?.setUpEventListener { onBackPress() }
    }

    /**
     * Always consumes the back press: it tells the listener first, then pops this fragment from
     * the nearest top-level navigation fragment.
     */
    override fun onBackPress(): Boolean {
        listener?.onLearningFragmentClosed()
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        return true
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @param url The initial url to load in the web view
         * @return A new instance of fragment LearningManagementFragment.
         */
        @JvmStatic
        fun newInstance(url: String): LearningManagementFragment {
            val fragment = LearningManagementFragment()
            val args = Bundle().apply { putString(URL_STRING, url) }
            fragment.arguments = args
            return fragment
        }

        /**
         * Removes every WebView cookie on a computation thread, with no completion callback, and
         * then flushes so the removal is written to storage.
         */
        @JvmStatic
        fun clearWebViewCookies() {
            Single.fromCallable {
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }
    }
}
