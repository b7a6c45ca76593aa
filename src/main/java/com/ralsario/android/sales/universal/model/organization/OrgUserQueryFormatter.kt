/*
 * Maps short placeholder keys to the ORG_USER table name and to each OrgUserDao column name, and
 * gives that map to the QueryFormatter base through getFormatMap.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.OrgUserDao
import com.ralsario.android.sales.universal.model.QueryFormatter

class OrgUserQueryFormatter: QueryFormatter() {
    /**
     * Built once per instance, so getFormatMap returns this same map on every call.
     */
    private val map = mapOf(
            "table" to "ORG_USER",
            "id" to OrgUserDao.Properties.Id.columnName,
            "org_user_id" to OrgUserDao.Properties.OrgUserId.columnName,
            "first_name" to OrgUserDao.Properties.FirstName.columnName,
            "last_name" to OrgUserDao.Properties.LastName.columnName,
            "role_id" to OrgUserDao.Properties.RoleId.columnName,
            "org_unit_id" to OrgUserDao.Properties.OrgUnitId.columnName,
            "org_user_org_unit_id" to OrgUserDao.Properties.OrgUserOrgUnitId.columnName,
            "color" to OrgUserDao.Properties.Color.columnName
    )

    override fun getFormatMap(): Map<String, String> = map
}
