/*
 * Reads column 0 of a raw query into a string set inside a database transaction.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.DaoSession

// Runs a query returning a single string column and collects its distinct non-null values.
internal object SingleStringQueryParser {

    const val SELECT_ORG_UNIT_ID_COLUMN = "SELECT DISTINCT unit.%(unit_org_unit_id) "
    const val SELECT_ORG_USER_ID_COLUMN = "SELECT DISTINCT user.%(user_org_user_id) "

    /**
     * Only column 0 is read, and args bind in order to the query's ? placeholders.
     */
    fun querySingleStringColumn(session: DaoSession, sql: String, args: Array<String>): Set<String> {
        val db = session.database

        db.beginTransaction()

        // A set drops duplicates, so two rows holding "a" yield one entry.
        val results = HashSet<String>()

        try {
            db.rawQuery(sql, args).use { cursor ->
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(0)) {
                        results.add(cursor.getString(0))
                    }
                }
            }

            // If the query throws, this line is skipped and endTransaction rolls the transaction
            // back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        return results
    }
}
