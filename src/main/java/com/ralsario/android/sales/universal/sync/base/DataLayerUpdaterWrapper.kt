/*
 * Declares a check that a DAO session is still the current one.
 */
package com.ralsario.android.sales.universal.sync.base

import com.ralsario.android.sales.universal.model.DaoSession

interface DataLayerUpdaterWrapper {
    @Throws(OutdatedUserSessionException::class)
    fun checkCurrentUserSession(session: DaoSession?): Boolean
}
