/*
 * Adds a child org unit to a nested-set tree in ORG_UNIT, where each row's left and right bounds
 * enclose those of its descendants. Three statements are compiled once, on first use, through the
 * shared formatter. They run in a fixed order: shift right edges from the parent's edge onward,
 * shift left edges beyond it, then insert the new row into the freed gap. execute joins a caller's
 * transaction or opens its own, and close releases the compiled statements.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.DatabaseStatementGroup
import com.ralsario.android.sales.universal.model.FormattedDatabaseStatementGroup
import com.ralsario.android.sales.universal.model.QueryFormatter
import java.io.Closeable
import org.greenrobot.greendao.database.Database

internal class OrgUnitInserter(
  private val daoSession: DaoSession,
  private val queryFormatter: QueryFormatter
) : Closeable {

  /**
   * Building the group sets hasStatements, so close() can tell whether anything was compiled
   * without forcing this lazy value itself.
   */
  private val statements: DatabaseStatementGroup by lazy(LazyThreadSafetyMode.NONE) {
    hasStatements = true
    FormattedDatabaseStatementGroup(daoSession, queryFormatter).compileFormatted(
        PHASE_1_UPDATE_RIGHT,
        QUERY_PHASE_1_UPDATE_RIGHT
    ).compileFormatted(
        PHASE_2_UPDATE_LEFT,
        QUERY_PHASE_2_UPDATE_LEFT
    ).compileFormatted(
        PHASE_3_INSERT_ORG_UNIT,
        QUERY_PHASE_3_INSERT_ORG_UNIT
    )
  }

  private var hasStatements : Boolean = false

  @Synchronized
  fun execute(
    db: Database,
    orgUnitId: String,
    name: String,
    parentOrgUnitId: String,
    level: Int
  ): Long {
    var rowId: Long
    var startedTransaction = false
    // When the caller already holds a transaction, the steps join it and commit or rollback is
    // left to that caller. Otherwise an exception skips setTransactionSuccessful, and
    // endTransaction rolls all three steps back.
    if (!db.inTransaction()) {
      startedTransaction = true
      db.beginTransaction()
    }
    try {
      // Example: the parent is at (2,5) with one child at (3,4). Step 1 adds 2 to every right >=
      // 5, so the parent becomes (2,7). Step 2 adds 2 to lefts > 5, and step 3 inserts the new
      // unit at (5,6) as the last child. If the parent id matches no row, the subqueries yield
      // NULL, so nothing is updated or inserted.
      phase1UpdateRight(parentOrgUnitId)

      // phase2UpdateLeft returns Unit, so the let only orders step 3 after step 2 and passes on
      // the insert's row id.
      rowId = phase2UpdateLeft(parentOrgUnitId).let {
        phase3InsertOrgUnit(orgUnitId, name, parentOrgUnitId, level)
      }

      // Detaching clears the entities the DAO has cached, whose left and right values may be stale
      // after the raw SQL updates.
      daoSession.orgUnitDao.detachAll()

      if (startedTransaction) {
        db.setTransactionSuccessful()
      }
    } finally {
      if (startedTransaction) {
        db.endTransaction()
      }
    }

    return rowId
  }

  // region SQL statement execution control

  private fun phase1UpdateRight(parentOrgUnitId: String): Unit {
    statements.getOrThrow(PHASE_1_UPDATE_RIGHT)
        .let { statement ->
          statement.bindString(1, parentOrgUnitId)
          statement.execute()
        }
  }

  private fun phase2UpdateLeft(parentOrgUnitId: String): Unit {
    statements.getOrThrow(PHASE_2_UPDATE_LEFT)
        .let { statement ->
          statement.bindString(1, parentOrgUnitId)
          statement.execute()
        }
  }

  private fun phase3InsertOrgUnit(orgUnitId: String, name: String, parentOrgUnitId: String, level: Int): Long {
    return statements.getOrThrow(PHASE_3_INSERT_ORG_UNIT)
        .let { statement ->
          statement.bindString(1, orgUnitId)
          statement.bindString(2, parentOrgUnitId)
          statement.bindString(3, name)
          // org_unit.level
          statement.bindLong(4, level.toLong())

          statement.executeInsert()
        }
  }

  override fun close() {
    if (hasStatements) {
      statements.close()
      hasStatements = false
    }
  }

  // endregion
  // region constants

  private companion object {
    /**
     * Keys under which each compiled statement is stored in and fetched from the group.
     */
    private const val PHASE_1_UPDATE_RIGHT = 0
    private const val PHASE_2_UPDATE_LEFT = 1
    private const val PHASE_3_INSERT_ORG_UNIT = 2

    // ====================
    // STEP 1: update right
    // ====================
    private const val QUERY_PHASE_1_UPDATE_RIGHT = "UPDATE " +
        "%(table) " +
        "SET %(right) = %(right) + 2 " +
        "WHERE %(right) >= (SELECT %(right) " +
                           "                  FROM %(table) " +
                           "                  WHERE %(org_unit_id) = \$1)"

    // ====================
    // STEP 2: update left
    // ====================
    // The parent's right value was already shifted by step 1, hence the "- 2".
    private const val QUERY_PHASE_2_UPDATE_LEFT = "UPDATE " +
        "%(table) " +
        "SET %(left) = %(left) + 2  " +
        "WHERE %(left) > (SELECT %(right) - 2 " +
                          "                 FROM %(table) " +
                          "                 WHERE %(org_unit_id) = \$1)"

    //=========================
    // STEP 3: Insert new unit
    //=========================
    private const val QUERY_PHASE_3_INSERT_ORG_UNIT = "INSERT INTO " +
        "%(table) (%(org_unit_id), %(parent_org_unit_id), %(name), %(level), %(left), %(right)) " +
        "SELECT \$1, \$2, \$3, \$4, %(right) - 2, %(right) - 1 FROM %(table) " +
        "WHERE %(org_unit_id) = \$2"

    // endregion
  }
}
