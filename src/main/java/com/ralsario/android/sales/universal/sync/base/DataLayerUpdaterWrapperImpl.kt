/*
 * Accepts a session only if it is the same instance that Application.getDaoSession() returns, and
 * otherwise throws OutdatedUserSessionException.
 */
package com.ralsario.android.sales.universal.sync.base

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession

class DataLayerUpdaterWrapperImpl: DataLayerUpdaterWrapper {
    @Throws(OutdatedUserSessionException::class)
    override fun checkCurrentUserSession(session: DaoSession?): Boolean {
        // The check uses identity, not equality, so a different session object throws even if it
        // is equal. A null session also throws.
        if (session == null || session !== Application.getDaoSession()) {
            throw OutdatedUserSessionException()
        }
        // The method never returns false; any failure is reported by the exception.
        return true
    }
}
