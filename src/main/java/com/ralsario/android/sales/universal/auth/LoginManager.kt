/*
 * Drives the whole sign-in sequence and reports its outcome through two separate routes. Errors
 * from Auth0 itself go to LoginCallback.onFailure. Once Auth0 succeeds, the credentials are saved
 * and the profile is synced. A sync failure, or a profile that cannot be parsed, clears the
 * credentials and goes to onError instead. LoginCallback.onSuccess is called only after the system
 * account, global cache, sync marker and user logging have all been set up.
 */
package com.ralsario.android.sales.universal.auth

import android.accounts.AccountManager
import android.app.Activity
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.Client
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter
import com.ralsario.android.sales.universal.srs.ServiceCalls
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncAdapter
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncService
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.util.Log
import org.json.JSONException

/**
 * The ID token's extra info is looked up with this key. A String value there is passed to
 * apiEndpoint.select.
 */
private const val JWT_ENVIRONMENT_URL_KEY = "https://ralsario.com/environment"

/**
 * Signs the user in through Auth0's hosted login page, then fetches the profile with the new ID
 * token, creates the system account for it and fills the global cache. The region named in the
 * token's environment claim becomes the current ApiEndpoint.
 */
class LoginManager(private val serviceCalls: ServiceCalls, private val apiEndpoint: ApiEndpoint) {

    interface LoginCallback {
        fun onFailure(reason: String)
        fun onSuccess()
    }

    /** Implemented by the screen that owns the login flow. */
    interface Listener {
        fun onLoginSuccessful()
        fun goToLogin()
    }

    fun login(activity: Activity, callback: LoginCallback, onError: (String) -> Unit) {
        // The callback scheme is the app's package name. SCOPE includes offline_access along with
        // openid, profile and email.
        WebAuthProvider.login(Application.getAuth0())
            .withScheme(activity.packageName)
            .withScope(SCOPE)
            .start(activity, object : Callback<Credentials, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    Log.w(TAG, "Auth0 login failed: ${error.getCode()}", error)
                    // Only the Auth0 error description reaches the caller; the error code is only
                    // logged.
                    callback.onFailure(error.getDescription())
                }

                override fun onSuccess(result: Credentials) {
                    onAuthenticated(result, callback, onError)
                }
            })
    }

    private fun onAuthenticated(credentials: Credentials, callback: LoginCallback, onError: (String) -> Unit) {
        (credentials.user.getExtraInfo()[JWT_ENVIRONMENT_URL_KEY] as? String)?.let { apiEndpoint.select(it) }
        Application.getCredentialsManager().saveCredentials(credentials)

        serviceCalls.syncProfile(credentials.idToken, null, { profile ->
            try {
                // If any of these keys is missing, JSONException is thrown. The catch below then
                // clears the credentials that were saved above.
                val user = profile.getJSONObject(AuthenticationService.USER)
                val company = profile.getJSONObject(AuthenticationService.COMPANY)
                val userId = user.getString(AuthenticationService.COMPANY_USER_ID_KEY)
                signInAccount(
                    user.getString(AuthenticationService.USER_EMAIL),
                    userId,
                    company.getString(AuthenticationService.COMPANY_USER_ID_KEY),
                    company.getString(AuthenticationService.KEY_APP_TYPE),
                    credentials.idToken
                )
                Application.getGlobalCache().setProfileSyncResponse(profile, true)
                // optString returns an empty string for a missing marker, and that case is
                // filtered out, so an existing sync marker is overwritten only by a non-empty
                // value.
                profile.optString(ProfileSyncAdapter.SYNC_MARKER).takeIf { it.isNotEmpty() }
                    ?.let { ProfileSyncService.setSyncMarker(it) }
                Application.logUser()
                callback.onSuccess()
            } catch (e: JSONException) {
                Log.exception(e)
                AuthenticationService.clearCredentials()
                onError(e.message ?: "Invalid profile")
            }
        }, { error ->
            AuthenticationService.clearCredentials()
            onError(error.message ?: "Profile sync failed")
        })
    }

    /** A signed-out account of the same user is reused; another user's account is replaced. */
    private fun signInAccount(username: String, userId: String, systemAccountId: String, appType: String, token: String) {
        val app = Application.getInstance()
        val accountManager = AccountManager.get(app)
        val existing = Application.getAccount()
        // A match requires the stored KEY_USER_ID to equal the userId from the profile. On a
        // match, the existing account gets the new app type and token, both global-cache entries
        // are told about the login, and the account is renamed to the email.
        if (existing != null && accountManager.getUserData(existing, AuthenticationService.KEY_USER_ID) == userId) {
            accountManager.setUserData(existing, AuthenticationService.KEY_APP_TYPE, appType)
            accountManager.setAuthToken(existing, AuthenticationService.TOKEN_TYPE, token)
            Application.getGlobalCache().user.onUserLogin(userId)
            Application.getGlobalCache().company.onUserLogin(systemAccountId, appType)
            AuthenticationService.renameAccount(username)
            return
        }
        if (existing != null) {
            // The cached account reference is cleared before the old account is removed, so the
            // application no longer points at it. A fresh account is then created with all five
            // values.
            Application.clearAccountReference()
            @Suppress("DEPRECATION")
            accountManager.removeAccountExplicitly(existing)
        }
        AuthenticationService.createAccount(username, userId, systemAccountId, appType, token)
    }

    /** Ends the chat session of the user who is signing out. */
    fun deauthenticate(chatConnectorAdapter: ChatConnectorAdapter<Client, Channel, User>) {
        // Signing out here only cancels the chat worker; credentials and the system account are
        // left unchanged.
        chatConnectorAdapter.cancelWorker()
    }

    companion object {
        private const val TAG = "LoginManager"
        private const val SCOPE = "openid profile email offline_access"
    }
}
