/*
 * Supplies the lookup for %(key) placeholders in org-unit SQL. The key table resolves to ORG_UNIT
 * and every other key to a greenDAO column name; left and right name the nested-set bound columns
 * that the tree queries shift and compare.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.OrgUnitDao
import com.ralsario.android.sales.universal.model.QueryFormatter

class OrgUnitQueryFormatter : QueryFormatter() {
    override fun getFormatMap(): Map<String, String> {
        return map
    }

    private val map = mapOf(
            "table" to "ORG_UNIT",
            "id" to OrgUnitDao.Properties.Id.columnName,
            "org_unit_id" to OrgUnitDao.Properties.OrgUnitId.columnName,
            "parent_org_unit_id" to OrgUnitDao.Properties.ParentOrgUnitId.columnName,
            "name" to OrgUnitDao.Properties.Name.columnName,
            "level" to OrgUnitDao.Properties.Level.columnName,
            "left" to OrgUnitDao.Properties.NestLeft.columnName,
            "right" to OrgUnitDao.Properties.NestRight.columnName
    )
}
