/*
 * Maps short keys to the LEAD table name and to LeadDao column names, and hands that map to the
 * QueryFormatter base through getFormatMap.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.QueryFormatter

/**
 * Contains replacements for column names and tables of the {@link LeadDao} for use with {@link org.greenrobot.greendao.query.WhereCondition.StringCondition}.
 */
class LeadQueryFormatter : QueryFormatter() {
    /**
     * The table name is a fixed literal, while every column name is read from LeadDao properties,
     * so these keys follow any column rename made in the DAO.
     */
    private val map: Map<String, String> = mapOf(
            "table" to "LEAD",

            "id" to LeadDao.Properties.Id.columnName,

            "lead_id" to LeadDao.Properties.LeadId.columnName,
            "owner_id" to LeadDao.Properties.OwnerId.columnName,
            "date_modified" to LeadDao.Properties.DateModified.columnName,
            "notes" to LeadDao.Properties.Notes.columnName,
            "client_uuid" to LeadDao.Properties.ClientUniqueId.columnName
    )

    override fun getFormatMap(): Map<String, String> {
        return map
    }
}
