package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.profilesync.User
import com.ralsario.android.util.Log

object OrgUserFilter {

    internal var userIdOverride: String? = null

    /**
     * Use the override or default userId if using something other than the logged in user.
     *
     * @param withCurrentUser If including the current user in the tree, exclude them from the filter
     * @return userId of OrgUser that will be optionally excluded via SQL
     */
    internal fun getUserIdToFilter(withCurrentUser: Boolean): String {
        // Including the current user skips both the override and the cache lookup.
        if (withCurrentUser)
            return ""
        else
            userIdOverride?.also { return it }

        // A cache failure or a missing user is logged and yields "" instead of throwing, so the
        // tree query still runs.
        return try {
            Application.getGlobalCache().user?.id ?: ""
        } catch (e: Exception) {
            Log.w("OrgTreeQuerier", "Unable to get current user id")
            ""
        }
    }



}
