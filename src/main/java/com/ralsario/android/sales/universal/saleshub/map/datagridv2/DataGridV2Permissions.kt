/*
 * Declares the checks that gate data-grid features by org unit and by role.
 */
package com.ralsario.android.sales.universal.saleshub.map.datagridv2

interface DataGridV2Permissions {
    fun isFeatureEnabled(orgUnitId: String?): Boolean
    fun canViewBuyerScores(roleId: Int?): Boolean
    fun canViewCensusAreas(roleId: Int?): Boolean
}
