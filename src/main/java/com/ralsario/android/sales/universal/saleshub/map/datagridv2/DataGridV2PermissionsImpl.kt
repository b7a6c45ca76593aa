/*
 * Answers the data-grid checks from a feature flag and from the logged-in user's permissions in
 * the global cache. The role argument is not read by any of the three checks.
 */
package com.ralsario.android.sales.universal.saleshub.map.datagridv2

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.profilesync.Features
import com.ralsario.android.sales.universal.profilesync.Roles

class DataGridV2PermissionsImpl(
    private val features: Features,
) : DataGridV2Permissions {
    override fun isFeatureEnabled(orgUnitId: String?): Boolean {
        // A null org unit turns the feature off; otherwise only the feature flag decides.
        orgUnitId ?: return false
        return features.isDataGridAIEnabled
    }

    override fun canViewBuyerScores(roleId: Int?): Boolean =
        Application.globalCache.loggedInUserHasPermission(Roles.Permission.DATA_GRID_BUYER_SCORES)

    override fun canViewCensusAreas(roleId: Int?): Boolean =
        false
}
