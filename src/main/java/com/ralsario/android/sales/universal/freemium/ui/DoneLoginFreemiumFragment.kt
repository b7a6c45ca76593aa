/*
 * Injects a LoginManager in onCreate and wires the login button to it. A click disables the
 * button. Either failure route, the callback's onFailure or the separate failure lambda,
 * re-enables it on the UI thread and shows a snackbar whose retry action repeats the login, while
 * success hands over to MainActivity.
 */
package com.ralsario.android.sales.universal.freemium.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.auth.LoginManager
import com.ralsario.android.sales.universal.databinding.FragmentDoneLoginFreemiumBinding
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import javax.inject.Inject

/**
 * Last step of the freemium sign-up: the account was created and its password is on its way by
 * email. The button signs in through LoginManager; success opens the main screen, failure offers a
 * retry.
 */
class DoneLoginFreemiumFragment : TopLevelNavFragment.ToolbarFragment() {

    @Inject
    lateinit var loginManager: LoginManager

    companion object {
        @JvmStatic
        fun newInstance() = DoneLoginFreemiumFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any click, as login reads loginManager.
        ObjectGraph.getInjector().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDoneLoginFreemiumBinding.inflate(inflater, container, false)
        binding.loginButton.setOnClickListener { login(it) }
        return binding.root
    }

    private fun login(button: View) {
        // The button stays disabled on success; only showFailure enables it again.
        button.isEnabled = false
        loginManager.login(requireActivity(), object : LoginManager.LoginCallback {
            override fun onFailure(reason: String) = showFailure(button, reason)

            override fun onSuccess() {
                (activity as? MainActivity)?.onLoginSuccessful()
            }
        }, { reason -> showFailure(button, reason) })
    }

    private fun showFailure(button: View, reason: String?) {
        // If the fragment has no activity any more, nothing runs and the button stays disabled.
        activity?.runOnUiThread {
            button.isEnabled = true
            // A null reason falls back to the generic error text.
            Snackbar.make(button, reason ?: getString(R.string.error_occurred), Snackbar.LENGTH_LONG)
                .setAction(R.string.retry) { login(button) }
                .show()
        }
    }
}
