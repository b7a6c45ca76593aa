/*
 * Runs a raw SQL query inside a database transaction and reads each row into an OrgUser with the
 * session's OrgUserDao, collecting the users in a set. SELECT_ORG_USER_COLUMNS is the placeholder
 * column list that starts such a query, with the user id first.
 */
package com.ralsario.android.sales.universal.model.organization

import android.database.Cursor
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.OrgUser

internal object OrgUserQueryParser {

    /**
     * Column where readEntity starts; 0 matches the first column of SELECT_ORG_USER_COLUMNS.
     */
    const val OFFSET_ORG_USER_ID = 0

    const val SELECT_ORG_USER_COLUMNS = "SELECT DISTINCT " +
            "user.%(user_id)," +
            "user.%(user_org_user_id)," +
            "user.%(user_org_unit_id)," +
            "user.%(user_org_user_org_unit_id)," +
            "user.%(user_role_id)," +
            "user.%(user_first_name)," +
            "user.%(user_last_name)," +
            "user.%(user_color) "

    fun queryAndParse(session: DaoSession, sql: String, args: Array<String>): Set<OrgUser> {
        val orgUsers = HashSet<OrgUser>()
        val db = session.database
        db.beginTransaction()
        try {
            db.rawQuery(sql, args).use { cursor ->
                readOrgUnits(session, cursor, orgUsers)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return orgUsers
    }

    private fun readOrgUnits(session: DaoSession, cursor: Cursor, orgUsers: HashSet<OrgUser>) {
        while (cursor.moveToNext()) {
            // Skips rows with no user, which a LEFT OUTER JOIN yields for a unit without users, so
            // the set only holds real users.
            if (!cursor.isNull(OFFSET_ORG_USER_ID)) {
                val orgUser = session.orgUserDao.readEntity(cursor, OFFSET_ORG_USER_ID)
                // Attaches the application-wide DaoSession, not the session argument.
                orgUser.__setDaoSession(Application.getDaoSession())
                orgUsers.add(orgUser)
            }
        }
    }
}
