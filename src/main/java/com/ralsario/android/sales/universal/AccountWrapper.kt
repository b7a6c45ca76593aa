/*
 * Forwards to AccountManager.get and to Application's cached account lookup, adding no logic of
 * its own.
 */
package com.ralsario.android.sales.universal

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

/** Reaches the system account through one object, so it can be swapped in tests. */
class AccountWrapper {
    fun getCurrentAccountManager(context: Context): AccountManager = AccountManager.get(context)

    fun getCurrentAccount(): Account? = Application.getAccount()
}
