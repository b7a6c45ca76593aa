/*
 * Runs the sign-in screen. The main button calls LoginManager.login, and while the request is
 * running it turns the button into a progress indicator. A successful login is handed to
 * MainActivity; a failure shows a Snackbar with a retry action. The second button pushes
 * AboutYouFreemiumFragment. showWaitingIndicator(true) stores the button's size, text and start
 * time in fields, and showWaitingIndicator(false) reads them later to restore the button, so the
 * two calls must come in that order.
 */
package com.ralsario.android.sales.universal.auth

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.dd.morphingbutton.MorphingButton
import com.dd.morphingbutton.impl.IndeterminateProgressButton
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.ImageLoader
import com.ralsario.android.sales.universal.ImageLoadingHelper
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentFreemiumLoginBinding
import com.ralsario.android.sales.universal.freemium.ui.AboutYouFreemiumFragment
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.srs.ServiceCalls
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.util.LayoutParamsData
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import javax.inject.Inject

class LoginFragment : TopLevelNavFragment.ToolbarFragment() {

    @Inject lateinit var loginManager: LoginManager
    @Inject lateinit var serviceCalls: ServiceCalls
    @Inject lateinit var apiEndpoint: ApiEndpoint

    private var buttonAnimationStart: Long = 0

    private var tempParamsData: LayoutParamsData? = null
    private var tempConstraintParams: ConstraintLayout.LayoutParams? = null

    companion object {
        @JvmStatic
        fun newInstance() = LoginFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, so the lateinit fields are set before onCreateView wires up
        // the handlers that use loginManager.
        ObjectGraph.getInjector().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = DataBindingUtil.inflate<FragmentFreemiumLoginBinding>(
            inflater, R.layout
                .fragment_freemium_login, container, false
        )

        // The salesman image is loaded center-cropped, and the button is first morphed to
        // redPrimaryColor, the same colour it gets back after a login attempt.
        ImageLoader.loadImage(binding.salesmanImage, R.drawable.freemium_landing_01, ImageLoadingHelper.Transformation.CENTER_CROP)
        binding.freemiumLoginBtn.morph(MorphingButton.Params.create().color(ContextCompat.getColor(requireContext(),
            R.color.redPrimaryColor)))
        setUpEndpointSelector(binding.endpointSelector)

        setupHandlers(binding)

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        val activity = lifecycleActivity ?: return
        val window = activity.window ?: return

        // The status bar is set to black on every resume. Nothing is done if the fragment has no
        // activity or window.
        window.statusBarColor = ContextCompat.getColor(activity, android.R.color.black)
    }

    private fun setupHandlers(binding: FragmentFreemiumLoginBinding) {
        binding.freemiumLoginBtn.setOnClickListener {
            login(binding.freemiumLoginBtn)
        }

        binding.freemiumLoginBtnTry.setOnClickListener {
            openAboutYouFreemiumFragment()
        }
    }

    /**
     * Both failure routes from LoginManager lead to the same place: Auth0 errors come through
     * LoginCallback.onFailure and profile-sync errors through the lambda. Each one restores the
     * button and then offers a retry.
     */
    private fun login(loginButton: IndeterminateProgressButton) {
        showWaitingIndicator(true, loginButton)
        loginManager.login(requireActivity(), object : LoginManager.LoginCallback {
            override fun onFailure(reason: String) {
                showWaitingIndicator(false, loginButton)
                retryLoginFailure(loginButton, reason)
            }

            override fun onSuccess() {
                showWaitingIndicator(false, loginButton)
                trackAction("loginFragmentLoginSuccess")

                // The analytics event is still sent when the activity is gone, but the cast to
                // MainActivity is skipped in that case, so nothing is called on a destroyed
                // activity.
                if (isDestroyed()) {
                    return
                }

                (requireActivity() as MainActivity).onLoginSuccessful()
            }
        }, { errorReason ->
            showWaitingIndicator(false, loginButton)
            retryLoginFailure(loginButton, errorReason)
        })
    }

    private fun setUpEndpointSelector(endpointSelector: Spinner) {
    }

    /**
     * The Snackbar is shown only while the fragment is attached, and it is posted to the UI
     * thread. Its retry action calls login again with the same button. A null message falls back
     * to error_occurred.
     */
    private fun retryLoginFailure(
        loginButton: IndeterminateProgressButton, message: String? = null
    ) {
        if (isDetached.not()) {
            lifecycleActivity?.runOnUiThread {
                Snackbar.make(loginButton.rootView,
                    message ?: getString(R.string.error_occurred), Snackbar.LENGTH_LONG
                )
                    .setAction(R.string.retry) { login(loginButton) }
                    .show()
            }
        }
    }

    /**
     * Returns the activity's isDestroyed flag, or true when the fragment has no activity.
     */
    private fun isDestroyed(): Boolean {
        return lifecycleActivity?.run {
            return this.isDestroyed
        } ?: true
    }

    private fun openAboutYouFreemiumFragment() {
        // The new screen is pushed onto the enclosing TopLevelNavFragment's stack rather than
        // replacing this fragment.
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(AboutYouFreemiumFragment.newInstance())
    }

    private fun showWaitingIndicator(waiting: Boolean, loginButton: IndeterminateProgressButton?) {
        if (waiting) {
            // The click lock comes first, so a second tap during the request cannot start another
            // login.
            loginButton?.run {
                this.isClickable = false

                // Both casts return the same LayoutParams object. That object is changed below, so
                // tempParamsData copies the width, height and text as separate values for the
                // later restore.
                val toCircleConstraintParams = this.layoutParams as ConstraintLayout.LayoutParams
                tempConstraintParams = this.layoutParams as ConstraintLayout.LayoutParams
                tempParamsData = LayoutParamsData(
                    width = toCircleConstraintParams.width,
                    height = toCircleConstraintParams.height,
                    text = this.text.toString()
                )

                // The button is widened to MATCH_PARENT with WRAP_CONTENT height before
                // morphToProgress animates it.
                toCircleConstraintParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                toCircleConstraintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.layoutParams = toCircleConstraintParams

                this@LoginFragment.context?.let {

                    this.morphToProgress(
                        ContextCompat.getColor(it, R.color.redPrimaryColor),
                        50,
                        100,
                        100,
                        500,
                        ContextCompat.getColor(it, R.color.redPrimaryColor),
                        ContextCompat.getColor(it, R.color.redPrimaryDarkColor),
                        ContextCompat.getColor(it, R.color.redAccentColor),
                        ContextCompat.getColor(it, R.color.redPrimaryDarkColor)
                    )
                } ?: run {
                    // With no context, this returns from showWaitingIndicator entirely: no
                    // progress morph runs and buttonAnimationStart is not updated.
                    return
                }
            }

            // The start time is read by the later call with waiting false to work out how long the
            // progress animation has been visible.
            buttonAnimationStart = System.currentTimeMillis()
        } else {
            // Keep the progress animation visible for at least 700 ms before restoring the button
            val millisDiff = System.currentTimeMillis() - buttonAnimationStart
            // Example: if the result arrives 200 ms after the start, the delay is 700 - 200 = 500
            // ms. If it arrives after 1000 ms, the value is -300 and is clamped to 0, so the
            // restore runs at once.
            val minimumWaitTime = (700 - millisDiff).toInt()
            val delay = if (minimumWaitTime >= 0) minimumWaitTime else 0
            Handler(android.os.Looper.getMainLooper()).postDelayed({
                try {
                    // If tempParamsData was never filled, because no waiting morph happened, the
                    // posted block does nothing.
                    tempParamsData?.let { paramsData ->
                        loginButton!!.run {
                            val layoutParams =
                                this.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.width = paramsData.width
                            layoutParams.height = paramsData.height
                            this.layoutParams = layoutParams
                            // Duration 0 makes the button jump straight back to its saved width,
                            // height and text, with the primary colour and the pressed colour
                            // restored.
                            this.morph(
                                MorphingButton.Params.create().duration(0)
                                    .width(layoutParams.width).height(layoutParams.height)
                                    .color(
                                        ResourcesCompat.getColor(
                                            this@LoginFragment.resources, R.color.redPrimaryColor, null
                                        )
                                    ).colorPressed(
                                        ResourcesCompat.getColor(
                                            this@LoginFragment.resources, R.color.redPrimaryDarkColor, null
                                        )
                                    ).text(paramsData.text)
                            )
                            this.isClickable = true
                        }
                    } ?: return@postDelayed
                } catch (e: IllegalStateException) {
                    //do nothing, fragment has gone
                }
            }, delay.toLong())
        }
    }
}
