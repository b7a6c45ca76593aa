/*
 * The authenticator response comes from the launching intent, and sign-in starts once, in
 * onResume. On success, the response gets onResult with the new account before the activity
 * finishes. On failure it gets onError before finishing. Any response still unanswered in
 * onDestroy gets a cancel error. The started flag is saved with the instance state, so recreation
 * does not start a second sign-in.
 */
package com.ralsario.android.sales.universal.auth

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.databinding.ActivityLoginBinding

/**
 * The system "Add account" entry (AuthenticationService.addAccount). It runs the same sign-in as
 * the app's login screen and reports the new account, or the failure, to the account framework.
 */
class LoginActivity : AppCompatActivity() {

    private var response: AccountAuthenticatorResponse? = null
    private var started = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityLoginBinding.inflate(layoutInflater).root)
        @Suppress("DEPRECATION")
        response = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        // Marks the account request as still in progress while the sign-in screen runs.
        response?.onRequestContinued()
        started = savedInstanceState?.getBoolean(KEY_STARTED) ?: false
    }

    override fun onResume() {
        super.onResume()
        if (started) return
        started = true
        Application.getInstance().mLoginManager.login(this, object : LoginManager.LoginCallback {
            override fun onFailure(reason: String) = fail(reason)

            override fun onSuccess() {
                // The name and type can be null when no account is stored, and they are put into
                // the result anyway.
                val account = Application.getAccount()
                response?.onResult(Bundle().apply {
                    putString(AccountManager.KEY_ACCOUNT_NAME, account?.name)
                    putString(AccountManager.KEY_ACCOUNT_TYPE, account?.type)
                })
                // Cleared once answered, so neither fail nor onDestroy sends a second reply.
                response = null
                finish()
            }
        }, { reason -> fail(reason) })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_STARTED, started)
    }

    private fun fail(reason: String) {
        response?.onError(AccountManager.ERROR_CODE_CANCELED, reason)
        response = null
        finish()
    }

    override fun onDestroy() {
        // Any response not yet answered, for whatever reason the activity is closing, is reported
        // as canceled here.
        response?.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
        super.onDestroy()
    }

    companion object {
        private const val KEY_STARTED = "login_started"
    }
}
