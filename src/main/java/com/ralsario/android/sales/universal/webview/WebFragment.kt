/*
 * Hosts a view-model-owned WebView in a fragment and turns the page's requests for new windows,
 * window closing and JavaScript dialogs into fragment navigation and native alert dialogs. A
 * fragment starts either from a URL and title in its arguments or from a transport Message passed
 * in by onCreateWindow. In the second case, onCreate attaches its own WebView to that message and
 * sends it back, so the requesting engine loads the new window into it. Because the WebView
 * outlives the view, it is detached in onDestroyView and attached again in onViewCreated.
 * JsDialogHelper builds one AlertDialog per call and settles the page's JsResult through its
 * button and cancel listeners.
 */
package com.ralsario.android.sales.universal.webview

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentWebBinding
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.util.extensions.lifecycleActivity
import java.net.MalformedURLException
import java.net.URL

open class WebFragment :
    ScreenToolbarFragment(),
    TopLevelNavFragment.OnBackPressListener {
    /**
     * Read lazily from the arguments; subclasses may override it with a fixed address. It is null
     * for fragments created from a transport message, and that null selects the transport branch
     * in onCreate.
     */
    protected open val url: String? by lazy {
        arguments?.getString(
            ARG_URL,
        )
    }
    /**
     * requireNotNull throws if no title argument exists; both newInstance overloads put one in, so
     * only subclasses without arguments must override this.
     */
    protected open val title: String by lazy { requireNotNull(arguments?.getString(ARG_TITLE)) }
    /**
     * Checked in setToolbarActive to decide whether the toolbar back event is routed to
     * onBackPress.
     */
    open val shouldShowBackButton: Boolean = true
    private val viewModel: WebViewModel by viewModels()
    /**
     * Read from the arguments on every access, so it becomes null once onCreate removes the
     * consumed message.
     */
    private val transportMessage: Message?
        get() = arguments?.getParcelable(ARG_TRANSPORT_MESSAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Evaluates the lazy url once and keeps a local that can be smart-cast. With null
        // arguments, the title read below throws unless a subclass overrides title.
        val url = url
        // Special case: If arguments are missing create them from member properties
        if (arguments == null && url != null) {
            setArguments(url, title)
        }

        // Settings are applied on every onCreate, including when the view model hands back a
        // WebView that already exists.
        with(viewModel.webView) {
            settings.apply {
                // Allow the client to figure out how to open these new windows.
                setSupportMultipleWindows(true)

                // Let the client open windows programmatically.
                javaScriptCanOpenWindowsAutomatically = true
            }
            // The inner client captures this fragment instance, which is why onDestroy clears it
            // again.
            webChromeClient = WebChromeClient()
        }

        // Start marshaling the `WebView` from the `transportMessage` to the `WebView` we came here with.
        if (url == null) {
            // Setting the transport's webView and calling sendToTarget hands our WebView to the
            // engine that requested the window; that engine then loads the popup content into it.
            transportMessage?.let { message ->
                (message.obj as WebView.WebViewTransport).webView = viewModel.webView
                message.sendToTarget()

                // Remove the consumed message from the arguments.
                arguments?.remove(ARG_TRANSPORT_MESSAGE)
            }
        }
    }

    /**
     * Open so that subclasses can react differently when the page calls window.close().
     */
    open fun onCloseWindow() {
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
    }

    /**
     * Walks back through WebView history first and only pops the fragment when there is none; the
     * popFragment result is returned as is.
     */
    override fun onBackPress(): Boolean {
        return if (viewModel.webView.canGoBack()) {
            viewModel.webView.goBack()
            true
        } else {
            TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        }
    }

    override fun setToolbarActive() {
        super.setToolbarActive()

        (lifecycleActivity as? MainActivity)?.run {
            setActionBarTitle(this@WebFragment.title)
            if (shouldShowBackButton) {
                setUpEventListener {
                    onBackPress()
                }
            }
        }
    }

    private var fragmentWebBinding: FragmentWebBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding: FragmentWebBinding get() = fragmentWebBinding!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        fragmentWebBinding = FragmentWebBinding.inflate(inflater, container, false)
        return fragmentWebBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The container is new each time, but the WebView is not, so it must have no parent here
        // or addView throws.
        binding.webViewContainer.addView(viewModel.webView)
    }

    override fun onDestroyView() {
        // Detaches the long-lived WebView before the binding is dropped, so the next onViewCreated
        // can attach it again.
        fragmentWebBinding?.webViewContainer?.removeView(viewModel.webView)
        super.onDestroyView()
        fragmentWebBinding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the view-model-held WebView from keeping a reference to this destroyed fragment
        // through the inner client.
        viewModel.webView.webChromeClient = null
    }

    companion object {
        /**
         * setArguments below writes the literal keys "url" and "title", so these values must stay
         * identical to them.
         */
        private const val ARG_URL = "url"
        private const val ARG_TITLE = "title"
        const val ARG_TRANSPORT_MESSAGE = "transport_message"

        fun newInstance(
            url: String,
            title: String,
        ): WebFragment =
            WebFragment().apply {
                setArguments(url, title)
            }

        /**
         * Used for popup windows: it stores no url, so the new fragment's onCreate takes the
         * transport branch.
         */
        fun newInstance(
            resultMsg: Message,
            title: String,
        ): WebFragment =
            WebFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_TRANSPORT_MESSAGE, resultMsg)
                    putString(ARG_TITLE, title)
                }
            }
    }

    /**
     * Replaces the whole arguments Bundle; the method reference resolves to Fragment's Bundle
     * overload.
     */
    protected fun setArguments(
        url: String,
        title: String,
    ) {
        Bundle().apply {
            putString("url", url)
            putString("title", title)
        }.let(::setArguments)
    }

    inner class WebChromeClient : android.webkit.WebChromeClient() {
        /**
         * Returning true commits to creating the window; the pushed fragment reuses this title and
         * completes the transport in its own onCreate.
         */
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message,
        ): Boolean {
            TopLevelNavFragment.findTopLevelNavFragment(this@WebFragment)
                .pushFragment(newInstance(resultMsg, title))
            return true
        }

        /**
         * Delegates no matter which WebView is passed, so the fragment's own close behaviour
         * applies.
         */
        override fun onCloseWindow(window: WebView) {
            this@WebFragment.onCloseWindow()
        }

        /**
         * Returning true tells WebView that the app shows the dialog and will settle the result;
         * the other three handlers follow the same pattern with their own type code.
         */
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult,
        ): Boolean {
            val helper: JsDialogHelper =
                JsDialogHelper(result, JsDialogHelper.ALERT, null, message, url)
            helper.showDialog(requireContext())
            return true
        }

        override fun onJsConfirm(
            view: WebView,
            url: String,
            message: String,
            result: JsResult,
        ): Boolean {
            val helper: JsDialogHelper =
                JsDialogHelper(result, JsDialogHelper.CONFIRM, null, message, url)
            helper.showDialog(requireContext())
            return true
        }

        /**
         * The page's defaultValue is passed on so that the prompt's EditText is prefilled.
         */
        override fun onJsPrompt(
            view: WebView,
            url: String,
            message: String,
            defaultValue: String,
            result: JsPromptResult,
        ): Boolean {
            val helper: JsDialogHelper =
                JsDialogHelper(result, JsDialogHelper.PROMPT, defaultValue, message, url)
            helper.showDialog(requireContext())
            return true
        }

        override fun onJsBeforeUnload(
            view: WebView,
            url: String,
            message: String,
            result: JsResult,
        ): Boolean {
            val helper: JsDialogHelper =
                JsDialogHelper(result, JsDialogHelper.UNLOAD, null, message, url)
            helper.showDialog(requireContext())
            return true
        }
    }

    /**
     * type must be one of the companion codes; it selects the strings, the layout and the buttons
     * in showDialog.
     */
    class JsDialogHelper(
        private val result: JsResult,
        private val type: Int,
        private val defaultValue: String?,
        private val message: String,
        private val url: String,
    ) {
        fun showDialog(context: Context) {
            val dialogMessage: String
            val title: String
            val positiveButton: Int
            val negativeButton: Int
            // The unload case formats the page's message into a string resource and uses dedicated
            // button labels; every other type shows the raw message under a title built from the
            // origin.
            if (type == UNLOAD) {
                title = context.getString(R.string.js_dialog_before_unload_title)
                dialogMessage = context.getString(R.string.js_dialog_before_unload, message)
                positiveButton = R.string.js_dialog_before_unload_positive_button
                negativeButton = R.string.js_dialog_before_unload_negative_button
            } else {
                title = getJsDialogTitle(context)
                dialogMessage = message
                positiveButton = R.string.ok
                negativeButton = R.string.cancel
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setOnCancelListener(CancelListener())
            // A prompt inflates a layout that holds the message and an editable field; the other
            // types show a plain message.
            if (type != PROMPT) {
                builder.setMessage(dialogMessage)
                builder.setPositiveButton(positiveButton, PositiveListener(null))
            } else {
                val v: View = LayoutInflater.from(context).inflate(R.layout.js_prompt, null)
                val edit: EditText = v.findViewById<EditText>(R.id.value)
                edit.setText(defaultValue)
                builder.setPositiveButton(positiveButton, PositiveListener(edit))
                val message: TextView = v.findViewById<TextView>(R.id.message)
                message.setText(dialogMessage)
                builder.setView(v)
            }
            // Alerts get no negative button, but the cancel listener still settles the result when
            // the dialog is dismissed by back or an outside tap.
            if (type != ALERT) {
                builder.setNegativeButton(negativeButton, CancelListener())
            }
            builder.show()
        }

        private fun getJsDialogTitle(context: Context): String {
            val title: String
            // Data URLs have no meaningful host, so a fixed default title is used.
            if (URLUtil.isDataUrl(url)) {
                title = context.getString(R.string.js_dialog_title_default)
            } else {
                try {
                    val orig: URL = URL(url)
                    title =
                        context.getString(
                            R.string.js_dialog_title,
                            orig.protocol + "://" + orig.host
                        )
                } catch (e: MalformedURLException) {
                    // If the address cannot be parsed as a URL, the raw string becomes the title.
                    return url
                }
            }
            return title
        }

        /**
         * Both the negative button and dialog cancellation call cancel, so confirm() returns false
         * and prompt() returns null to the page.
         */
        private inner class CancelListener : DialogInterface.OnCancelListener,
            android.content.DialogInterface.OnClickListener {
            public override fun onCancel(dialog: DialogInterface) {
                result.cancel()
            }

            public override fun onClick(
                dialog: DialogInterface,
                which: Int,
            ) {
                result.cancel()
            }
        }

        private inner class PositiveListener(private val mEdit: EditText?) :
            android.content.DialogInterface.OnClickListener {
            public override fun onClick(
                dialog: DialogInterface,
                which: Int,
            ) {
                // mEdit is null for every type except PROMPT.
                if (mEdit == null) {
                    result.confirm()
                } else {
                    // Only a prompt result can carry text back, so the field's current value is
                    // passed to confirm.
                    if (result is JsPromptResult) {
                        result.confirm(mEdit.text.toString())
                    } else {
                        result.confirm()
                    }
                }
            }
        }

        companion object {
            /**
             * Type codes passed from the chrome client's four handlers.
             */
            const val ALERT: Int = 1
            const val CONFIRM: Int = 2
            const val PROMPT: Int = 3
            const val UNLOAD: Int = 4
        }
    }
}
