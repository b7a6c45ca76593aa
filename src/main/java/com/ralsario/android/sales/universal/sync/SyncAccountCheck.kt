/*
 * Checks that sync work still belongs to the app's current state. One check compares the UserID
 * and SystemAccountID stored on a sync account with those of the app's current account. The other
 * confirms a database session is the current one and the global cache holds crucial data.
 */
package com.ralsario.android.sales.universal.sync

import android.accounts.Account
import android.accounts.AccountManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.util.ThreadUtils

object SyncAccountCheck {
    const val CANCEL_SYNC_VALUE: Long = 0

    @JvmStatic
    fun isSyncAccountCurrentlyLoggedIn(localAccount: Account): Boolean {
        // With no current app account there is nothing to compare, so the answer is false.
        val account = Application.getAccount() ?: return false
        var userID: String? = null
        var accountID: String? = null
        var currentAppUserID: String? = null
        var currentAppAccountID: String? = null
        // The four values are captured into the outer variables inside this lambda and read only
        // after the call returns.
        ThreadUtils.blockingRunOnMain {
            val accountManager = AccountManager.get(Application.getInstance())
            userID = accountManager.getUserData(localAccount, "UserID")
            accountID = accountManager.getUserData(localAccount, "SystemAccountID")
            currentAppUserID = accountManager.getUserData(account, "UserID")
            currentAppAccountID = accountManager.getUserData(account, "SystemAccountID")
        }
        // A missing UserID on the sync account gives false; for the account IDs, the nullable
        // equals treats two missing values as a match.
        return userID != null && userID.equals(currentAppUserID) && accountID.equals(currentAppAccountID)
    }

    @JvmStatic
    fun isDatabaseSessionCurrentAndHasCrucialData(session: DaoSession): Boolean {
        // Uses reference identity, so a different session object with the same data still fails.
        return (session === Application.getDaoSession()) && Application.getGlobalCache().hasCrucialData()
    }
}
