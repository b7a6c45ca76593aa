/*
 * Runs the app's Android account authenticator inside a bound Service and provides static helpers
 * that create, rename and remove the app's single account and fetch an ID token from the Auth0
 * credentials manager. When the system binds, onCreate builds the authenticator and onBind hands
 * back its binder. getAuthToken tries to fetch a token synchronously through getBlockingToken and
 * returns the login screen if that fails. The suspend, blocking and callback token variants all go
 * through the suspend getToken, which holds one companion-wide Mutex. Removal clears notifications
 * and the cached account reference before asking AccountManager to remove the account.
 */
package com.ralsario.android.sales.universal.auth

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AbstractAccountAuthenticator
import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.srs.ServiceCalls
import com.ralsario.android.sales.universal.sync.SyncServiceUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.ThreadUtils
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AuthenticationService : Service() {

    @Inject internal lateinit var serviceCalls: ServiceCalls

    init {
        ObjectGraph.getInjector().inject(this)
    }

    /**
     * Set in onCreate. Android calls onCreate before onBind, so onBind can read this lateinit
     * field without an uninitialized-property error.
     */
    private lateinit var authenticator: AccountAuthenticator

    override fun onCreate() {
        authenticator = AccountAuthenticator(this)
    }

    override fun onBind(intent: Intent): IBinder {
        return authenticator.iBinder
    }

    /**
     * Called by AccountManager through the binder. Only addAccount, getAuthToken and
     * getAuthTokenLabel return a value; every other operation throws
     * UnsupportedOperationException.
     */
    inner class AccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {
        override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle {
            throw UnsupportedOperationException()
        }

        override fun addAccount(
                response: AccountAuthenticatorResponse,
                accountType: String,
                authTokenType: String?,
                requiredFeatures: Array<String>?,
                options: Bundle?
        ): Bundle? {
            // Account type, features and options are ignored; adding an account always means
            // showing LoginActivity.
            return bundleWithLoginIntent(response)
        }

        override fun confirmCredentials(
                response: AccountAuthenticatorResponse,
                account: Account,
                options: Bundle
        ): Bundle {
            throw UnsupportedOperationException()
        }

        override fun getAuthToken(
                response: AccountAuthenticatorResponse,
                account: Account,
                authTokenType: String,
                options: Bundle
        ): Bundle? {
            // Only the single type stored by createAccount is served. Any other type throws
            // instead of returning an error bundle.
            if (authTokenType != TOKEN_TYPE) {
                throw IllegalStateException("Requested unknown auth token type: $authTokenType")
            }

            // Discover whether there is a token in Auth0's credentials manager and return that if present.
            return try {
                // getBlockingToken blocks this binder thread until the credentials manager
                // answers. It wraps every failure in RuntimeException, so the catch below sees any
                // failure as a plain Exception.
                bundleWithToken(account, getBlockingToken())
            } catch (e: Exception) {
                // No token could be obtained, so hand back the login screen.
                bundleWithLoginIntent(response)
            }
        }

        private fun bundleWithLoginIntent(
                response: AccountAuthenticatorResponse
        ): Bundle {
            // The response travels with the intent so LoginActivity can report its result back to
            // the waiting AccountManager caller.
            val i = Intent(context, LoginActivity::class.java)
            i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            val bundle = Bundle()
            // A bundle holding KEY_INTENT tells AccountManager to start this activity rather than
            // treat the bundle as a token result.
            bundle.putParcelable(AccountManager.KEY_INTENT, i)
            return bundle
        }

        /**
         * These three keys form the success result that AccountManager returns to getAuthToken
         * callers.
         */
        private fun bundleWithToken(account: Account, token: String): Bundle {
            val bundle = Bundle()
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            bundle.putString(AccountManager.KEY_AUTHTOKEN, token)
            return bundle
        }

        override fun getAuthTokenLabel(authTokenType: String): String? {
            return null
        }

        override fun updateCredentials(response: AccountAuthenticatorResponse,
                                       account: Account, authTokenType: String, options: Bundle): Bundle {
            throw UnsupportedOperationException()
        }

        override fun hasFeatures(response: AccountAuthenticatorResponse,
                                 account: Account, features: Array<String>): Bundle {
            throw UnsupportedOperationException()
        }
    }

    companion object {

        private const val TAG = "AuthenticationService"

        /**
         * Read from the Application instance when the companion is first initialized, so that
         * instance must already exist by then.
         */
        @JvmField
        val ACCOUNT_TYPE: String = Application.getInstance().getString(R.string.account_type)

        const val KEY_USER_ID = "UserID"
        const val KEY_SYSTEM_ACCOUNT_ID = "SystemAccountID"
        const val KEY_APP_TYPE = "AppType"
        const val KEY_AUTH_CODE = "LoginTypeKey"

        /**
         * Shared by every token path, so at most one getCredentials request is in flight and
         * concurrent callers wait their turn.
         */
        private val tokenLock = Mutex()

        const val COMPANY = "Company"

        const val USER = "User"

        /**
         * The single token type that getAuthToken accepts and that createAccount caches the token
         * under.
         */
        const val TOKEN_TYPE = "com.ralsario.app"

        const val USER_EMAIL = "Email"
        const val COMPANY_USER_ID_KEY = "ID"

        @JvmStatic
        fun createAccount(
                username: String,
                userId: String,
                systemAccountId: String,
                appType: String,
                token: String
        ): Boolean {
            val accountManager = AccountManager.get(Application.getInstance())
            val account = Account(username, ACCOUNT_TYPE)
            val extras = Bundle().apply {
                putString(KEY_USER_ID, userId)
                putString(KEY_SYSTEM_ACCOUNT_ID, systemAccountId)
                putString(KEY_APP_TYPE, appType)
                putString(KEY_AUTH_CODE, "single_login")
            }
            // Stores the token as the account password along with the extras. It returns false if
            // the account could not be added, for example if it already exists, and then none of
            // the login steps below run.
            val accountCreated = accountManager.addAccountExplicitly(account, token, extras)
            if (accountCreated) {
                // Old data is cleared before the user and company caches are told about the new
                // login, so the caches start from the new user's IDs.
                Application.clearDataForNewUser(account, userId, systemAccountId)
                val globalCache = Application.getGlobalCache()
                globalCache.user.onUserLogin(userId)
                globalCache.company.onUserLogin(systemAccountId, appType)
                // Caching the token under TOKEN_TYPE lets later AccountManager token requests be
                // answered without calling the authenticator.
                accountManager.setAuthToken(account, TOKEN_TYPE, token)
                SyncServiceUtils.setSyncAutomatically(account)
            }

            return accountCreated
        }


        @JvmStatic
        fun renameAccount(newName: String) {
            val account = Application.getAccount()
            // Nothing happens when no account exists or the name is already the same.
            if (account != null && account.name != newName) {
                // The rename is issued on the main thread, and this caller blocks until that block
                // has run. With a null callback and handler, the result of the rename is not
                // observed.
                ThreadUtils.blockingRunOnMain {
                    AccountManager.get(Application.getInstance())
                        .renameAccount(account, newName, null, null)
                }
                Application.logUser()
            }
        }

        /**
         * The lock is held while the coroutine is suspended, so it covers the whole callback round
         * trip. A null idToken makes requireNotNull throw IllegalArgumentException, which resumes
         * the caller with that exception.
         */
        suspend fun getToken(): String = tokenLock.withLock {
            suspendCoroutine { cont ->
                Application.getCredentialsManager().getCredentials(object  : Callback<Credentials, CredentialsManagerException> {

                    override fun onFailure(error: CredentialsManagerException) {
                        Log.exception(error)
                        cont.resumeWithException(error)
                    }

                    override fun onSuccess(credentials: Credentials) {
                        try {
                            cont.resume(requireNotNull(credentials.idToken))
                        } catch (e: IllegalArgumentException) {
                            Log.exception(e)
                            cont.resumeWithException(e)
                        }
                    }
                })
            }
        }

        @JvmStatic
        fun getBlockingToken() = runBlocking {
            try {
                getToken()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        @JvmStatic
        fun getToken(
            onSuccess: ((token: String) -> Unit),
            onError: ((error: Exception) -> Unit)
        ) {
            // Both callbacks run on the main thread, and the token fetch runs on the IO
            // dispatcher. onError receives a CredentialsManagerException or, for a missing ID
            // token, the IllegalArgumentException.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        // Only the fetch runs on IO; the result is used back on Main before
                        // onSuccess runs.
                        getToken()
                    }.let {
                        onSuccess.invoke(it)
                    }
                } catch (e: CredentialsManagerException) {
                    onError.invoke(e)
                } catch (e: IllegalArgumentException) {
                    onError.invoke(e)
                }
            }
        }

        @JvmStatic
        fun updateUserData(key: String) =
            AccountManager.get(Application.getInstance()).setUserData(Application.getAccount(), key, "single_login")

        @JvmStatic
        fun clearCredentials() = Application.getCredentialsManager().clearCredentials()

        /**
         * Locked on the companion and also on the Application class, so account lookup and
         * clearing cannot interleave with other code that locks on Application.
         */
        @JvmStatic
        @Synchronized
        fun removeAccount(activity: Activity?, callback: AccountManagerCallback<Bundle>?) {
            clearAllRalsaRioNotifications()

            Log.v(TAG, "removeAccount() called")

            synchronized(Application::class.java) {
                val account = Application.getAccount()
                // The cached reference is dropped before removal is requested, so later calls to
                // getAccount no longer return this account while removal is still running.
                Application.clearAccountReference()

                if (account != null) {
                    val accountManager = AccountManager.get(Application.getInstance())
                    // From API 22 the four-argument removeAccount accepts the activity and reports
                    // a Bundle. Older versions report only a Boolean, so the callback is adapted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        accountManager.removeAccount(account, activity, callback, null)
                    } else {
                        accountManager.removeAccount(account, if (callback != null) AccountManagerCallback<Boolean> { future -> runCallbackWithBundle(callback, future) } else null, null)
                    }
                    // After removal is requested, the method returns early and skips the
                    // null-account path below.
                    return
                }

                Log.exception(IllegalStateException("Cannot remove null account"))

                // With no account to remove, the calling activity is still closed.
                if (activity != null) {
                    activity.finish()
                }
            }
        }

        // Adapts the boolean result of the legacy removal call to the bundle-based callback.
        private fun runCallbackWithBundle(callback: AccountManagerCallback<Bundle>, future: AccountManagerFuture<Boolean>) {
            // Cancel and status calls pass straight through to the Boolean future. getResult
            // blocks on it and wraps the value under KEY_BOOLEAN_RESULT, which is the shape the
            // Bundle-based API reports.
            callback.run(object : AccountManagerFuture<Bundle> {
                override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
                    return future.cancel(mayInterruptIfRunning)
                }

                override fun isCancelled(): Boolean = future.isCancelled

                override fun isDone(): Boolean = future.isDone

                override fun getResult(): Bundle {
                    return Bundle().apply {
                        putBoolean(AccountManager.KEY_BOOLEAN_RESULT, future.result) }
                }

                override fun getResult(timeout: Long, unit: TimeUnit): Bundle {
                    return Bundle().apply {
                        putBoolean(AccountManager.KEY_BOOLEAN_RESULT, future.getResult(timeout, unit)) }
                }
            })
        }

        private fun clearAllRalsaRioNotifications() {
            val notificationManager = Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels every notification that this app has posted, not only the account-related
            // ones.
            notificationManager.cancelAll()
        }
    }
}
