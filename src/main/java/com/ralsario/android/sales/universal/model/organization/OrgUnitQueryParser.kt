/*
 * Runs a raw SQL query inside a database transaction and reads each result row into an OrgUnit
 * with the session's OrgUnitDao, collecting the rows in a set. SELECT_ORG_UNIT_COLUMNS is the
 * placeholder column list that starts such a query.
 */
package com.ralsario.android.sales.universal.model.organization

import android.database.Cursor
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.OrgUnit

internal object OrgUnitQueryParser {

    /**
     * readEntity reads the entity from this cursor column onward, so 0 matches the column order of
     * SELECT_ORG_UNIT_COLUMNS.
     */
    const val OFFSET_ORG_UNIT_ID = 0

    const val SELECT_ORG_UNIT_COLUMNS = "SELECT DISTINCT " +
            "unit.%(unit_id)," +
            "unit.%(unit_org_unit_id)," +
            "unit.%(unit_parent_org_unit_id)," +
            "unit.%(unit_name)," +
            "unit.%(unit_level)," +
            "unit.%(unit_left)," +
            "unit.%(unit_right) "

    fun queryAndParse(session: DaoSession, sql: String, args: Array<String>): Set<OrgUnit> {
        val orgUnits = HashSet<OrgUnit>()
        val db = session.database
        db.beginTransaction()
        try {
            db.rawQuery(sql, args).use { cursor ->
                readOrgUnits(session, cursor, orgUnits)
            }
            db.setTransactionSuccessful()
        } finally {
            // Runs in finally so the transaction is closed even if the query or parsing throws; it
            // commits only when setTransactionSuccessful was reached.
            db.endTransaction()
        }
        return orgUnits
    }

    private fun readOrgUnits(session: DaoSession, cursor: Cursor, orgUnits: HashSet<OrgUnit>) {
        while (cursor.moveToNext()) {
            orgUnits.add(session.orgUnitDao.readEntity(cursor, OFFSET_ORG_UNIT_ID))
        }
    }


}
