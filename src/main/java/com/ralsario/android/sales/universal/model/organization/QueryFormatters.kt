/*
 * Maps short placeholder keys to the ORG_LEVEL table name and to the OrgLevelDao column names, and
 * gives that map to the QueryFormatter base through getFormatMap.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.OrgLevelDao
import com.ralsario.android.sales.universal.model.QueryFormatter

class QueryFormatters : QueryFormatter() {

    private val map = mapOf(
            "table" to "ORG_LEVEL",
            "id" to OrgLevelDao.Properties.Id.columnName,
            "org_level_id" to OrgLevelDao.Properties.OrgLevelId.columnName,
            "level" to OrgLevelDao.Properties.Level.columnName,
            "name" to OrgLevelDao.Properties.Name.columnName
    )

    override fun getFormatMap() = map

}
