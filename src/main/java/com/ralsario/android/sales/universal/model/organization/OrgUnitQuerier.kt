/*
 * Maintains the org-unit tree stored as a nested set in ORG_UNIT: it inserts or renames units,
 * deletes units with their descendants, links users to units and dumps the tree for debugging.
 * Each public write opens its own transaction. Child inserts go to a lazily built OrgUnitInserter
 * that joins that transaction, and removals go to a lazily built OrgUnitDeleter; both share one
 * query formatter. Calling close releases both helpers.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.JoinedQueryFormatter
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.OrgUnitDao
import com.ralsario.android.util.Log
import com.ralsario.android.util.SqlUtils
import java.io.Closeable
import java.io.OutputStream
import java.io.PrintWriter
import org.greenrobot.greendao.database.Database

class OrgUnitQuerier(
  private val daoSession: DaoSession
) : Closeable {

  private val queryFormatter = OrgUnitQueryFormatter()
  /**
   * close() reads both lazy helpers, so it constructs any that were never used; for the inserter
   * this compiles no statements.
   */
  private val orgUnitInserter : OrgUnitInserter by lazy(LazyThreadSafetyMode.NONE) {
    OrgUnitInserter(daoSession, queryFormatter)
  }

  private val orgUnitDeleter : OrgUnitDeleter by lazy(LazyThreadSafetyMode.NONE) {
    OrgUnitDeleter(daoSession, queryFormatter)
  }

  /**
   * This method assumes the given ORG data integrity is correct in preparation to be updated
   */
  @Throws(MultipleRootsException::class, IllegalAttributeChangedException::class)
  fun insertOrUpdateOrgUnit(
    orgUnitId: String,
    parentOrgUnitId: String?,
    name: String,
    level: Int
  ) {
    // The existence check and the resulting write share one transaction, so an exception from
    // either validation path rolls everything back.
    val db = daoSession.database
    db.beginTransaction()
    try {
      insertOrUpdateOrgUnitWithinTransaction(db, orgUnitId, parentOrgUnitId, name, level)
      db.setTransactionSuccessful()
    } finally {
      db.endTransaction()
    }
  }

  @Throws(MultipleRootsException::class, IllegalAttributeChangedException::class)
  private fun insertOrUpdateOrgUnitWithinTransaction(
    db: Database,
    orgUnitId: String,
    parentOrgUnitId: String?,
    name: String,
    level: Int
  ) {
    // Look to see if the unit exist. If it does, then just update the values
    val orgUnit = daoSession.orgUnitDao
        .queryBuilder()
        .where(OrgUnitDao.Properties.OrgUnitId.eq(orgUnitId))
        .unique()

    // If its an update...
    if (orgUnit != null) {
      updateExistingOrgUnit(db, orgUnit, orgUnitId, parentOrgUnitId, name, level)
      return
    }

    // It's an insert....

    if (parentOrgUnitId == null) {
      insertOrgUnitRoot(db, orgUnitId, name, level)
    }
    else {
      insertOrgUnitChild(db, orgUnitId, parentOrgUnitId, name, level)
    }
  }

  @Throws(IllegalAttributeChangedException::class)
  private fun updateExistingOrgUnit(
    db: Database,
    existing: OrgUnit,
    orgUnitId: String,
    parentOrgUnitId: String?,
    name: String,
    level: Int
  ): OrgUnit {
    // An update writes only the name and does not recompute the left and right bounds, so a
    // changed parent or level is refused rather than moving the unit.
    if (parentOrgUnitId != existing.parentOrgUnitId) {
      throw IllegalAttributeChangedException(
          "Parent of orgUnit id=$orgUnitId has changed from ${existing.parentOrgUnitId} to $parentOrgUnitId. "
              + "This update cannot be processed."
      )
    }

    if (level != existing.level) {
      throw IllegalAttributeChangedException(
          "Level of orgUnit id=$orgUnitId has changed from ${existing.level} to $level. "
              + "This update cannot be processed."
      )
    }

    existing.name = name
    daoSession.orgUnitDao.update(existing)
    return existing
  }

  @Throws(MultipleRootsException::class)
  private fun insertOrgUnitRoot(
    db: Database,
    orgUnitId: String,
    name: String,
    level: Int
  ): OrgUnit {
    // Any row with a null parent counts as a root, so a second root insert throws before anything
    // is written.
    if (daoSession.orgUnitDao
            .queryBuilder()
            .where(OrgUnitDao.Properties.ParentOrgUnitId.isNull)
            .count() > 0) {
      throw MultipleRootsException(
          "Unable to insert new orgUnit id=$orgUnitId: Root orgUnit already exists."
      )
    }

    return OrgUnit().apply {
      this.orgUnitId = orgUnitId
      this.level = level
      this.name = name
      this.parentOrgUnitId = null
      // Note: lft MUST = 1 for root, so using magic numbers
      this.nestLeft = 1
      this.nestRight = 2
      daoSession.orgUnitDao.insert(this)
    }
  }

  private fun insertOrgUnitChild(
    db: Database,
    orgUnitId: String,
    parentOrgUnitId: String,
    name: String,
    level: Int
  ): Long {
    // The row id is returned, but insertOrUpdateOrgUnitWithinTransaction ignores it.
    return orgUnitInserter.execute(
        db,
        orgUnitId,
        name,
        parentOrgUnitId,
        level
    )
  }

  /**
   * This method assumes the given orgunit IDs already exist.
   */
  fun deleteOrgUnitsAndChildren(orgUnitIds: List<String>) {
    // An empty list returns without opening a transaction.
    if (orgUnitIds.isEmpty()) {
      return
    }

    val db = daoSession.database
    db.beginTransaction()
    try {
      // Only units whose parent is not among the given units are handed to the deleter;
      // the others go along with their deleted ancestor.
      val associations = getAssociations(db, orgUnitIds)
      // Example: ids [A, B] with B under A give associations (A, p) and (B, A), so only A reaches
      // the deleter. A root has a null parent, which is never in the set, so it is always handed
      // over. Ids absent from the table yield no association and are skipped.
      val orgUnitIdSet = HashSet(orgUnitIds)
      for (association in associations) {
        val (orgUnitId, parentId) = association
        if (!orgUnitIdSet.contains(parentId)) {
          orgUnitDeleter.execute(db, orgUnitId)
        }
      }

      db.setTransactionSuccessful()
    } finally {
      db.endTransaction()
    }
  }

  /**
   * Reads each id's parent, splitting the ids into pages from SqlUtils.toQueryPages and building
   * an IN list with one placeholder per id in the page. Results go into a set, so a repeated id
   * gives one entry.
   */
  private fun getAssociations(db: Database, orgUnitIds: List<String>) : Set<Association> {
    var associations : MutableSet<Association> = HashSet(orgUnitIds.size)

    val query : String = queryFormatter.format(
        "SELECT %(org_unit_id), %(parent_org_unit_id) " +
            "FROM %(table) " +
            "WHERE %(org_unit_id) IN "
    )

    for (orgUnitIdsPage in SqlUtils.toQueryPages(orgUnitIds)) {
      (query + buildInParamsFor(orgUnitIdsPage.size))
          .let { queryString ->

            db.rawQuery(queryString, orgUnitIdsPage.toTypedArray()).use { cursor ->
              while (cursor.moveToNext()) {
                val orgUnitId : String = cursor.getString(0)
                // Nullable because root units store no parent.
                val parentOrgId : String? = cursor.getString(1)
                associations.add(Association(orgUnitId, parentOrgId))
              }
            }
          }
    }

    return associations
  }

  // Builds "(?,?,...)" with one placeholder per parameter
  private fun buildInParamsFor(size: Int): String {
    // The capacity covers the two parentheses plus a mark and a comma per item. The post-increment
    // compares the old count, so size 3 gives (?,?,?) with commas only between marks, and size 0
    // gives ().
    val builder = StringBuilder(2 + size * 2)
        .append('(')
    var curr = 0
    while (curr++ < size) {
      builder.append('?')
      if (curr < size) {
        builder.append(',')
      }
    }
    builder.append(')')

    return builder.toString()
  }

  //region Org Unit Assignment

  fun linkOrgUsersToOrgUnits() {
    // Sets each user's org-unit reference to the local id of the unit whose org_unit_id matches
    // the user's; the correlated subquery yields NULL for users with no matching unit.
    // Placeholders prefixed user_ and unit_ go to the formatter registered under that prefix.
    JoinedQueryFormatter()
        .addFormatter("user_", OrgUserQueryFormatter())
        .addFormatter("unit_", OrgUnitQueryFormatter())
        .format(
            "UPDATE %(user_table) " +
                "SET %(user_org_user_org_unit_id) = (SELECT %(unit_id) " +
                                                    "FROM %(unit_table) " +
                                                    "WHERE %(unit_table).%(unit_org_unit_id) = %(user_table).%(user_org_unit_id))"
        ).let { query ->
          daoSession.database.beginTransaction()
          try {
            daoSession.database.execSQL(query)
            daoSession.database.setTransactionSuccessful()
          } finally {
            daoSession.database.endTransaction()
          }
        }
  }

  // endregion

  override fun close() {
    synchronized(this) {
      orgUnitInserter.close()
      orgUnitDeleter.close()
    }
  }

  // region Debug helpers

  /**
   * This is for debug purposes. It writes a visual representation of the data as a tree to
   * [outStream]
   */
  fun dumpVisualTreeStructure(outStream: OutputStream) {
    // Each node is paired with every row whose bounds contain its left value, itself included, so
    // the count minus one is its depth. With root (1,4) and child (2,3), the child matches both
    // rows and gets depth 1.
    val query = queryFormatter.format(
        "SELECT " +
            "COUNT(parent.%(name)) - 1 AS depth, " +
            "node.%(name) AS name, " +
            "node.%(left) AS lft, " +
            "node.%(right) AS rgt " +
            "FROM %(table) AS node, " +
            "%(table) AS parent " +
            "WHERE node.%(left) BETWEEN parent.%(left) AND parent.%(right) " +
            "GROUP BY node.%(name) " +
            "ORDER BY node.%(left)"
    )
    val writer = PrintWriter(outStream)

    daoSession.database.rawQuery(query, arrayOf()).use { cursor ->
      while (cursor.moveToNext()) {
        val depth = cursor.getInt(0)
        val name = cursor.getString(1)
        val lft = cursor.getInt(2)
        val rgt = cursor.getInt(3)

        // Indents by one space per depth level; the depth > 0 check keeps the do-while from
        // writing a space for the root.
        if (depth > 0) {
          var i = 0
          do {
            i++
            writer.write(' '.toInt())
          } while (i < depth)
        }
        writer.write(name)
        writer.write(" (")
        writer.write(lft.toString())
        writer.write(", ")
        writer.write(rgt.toString())
        writer.write(")\n")
      }
      // The writer is flushed but not closed, so the caller's stream stays open.
      writer.flush()
    }
  }

  /**
   * Empties the unit, level and user tables through their DAOs, one after another.
   */
  fun deleteAllOrgTreeEntities() {
    daoSession.orgUnitDao.deleteAll()
    daoSession.orgLevelDao.deleteAll()
    daoSession.orgUserDao.deleteAll()
  }

  /**
   * This is for debug purposes. It dumps a visual representation of the data as a tree via [Log.d]
   */
  fun dumpVisualTreeStructure() {
    // Runs the same depth query as the stream variant but logs each line instead.
    val query = queryFormatter.format(
        "SELECT " +
            "COUNT(parent.%(name)) - 1 AS depth, " +
            "node.%(name) AS name, " +
            "node.%(left) AS lft, " +
            "node.%(right) AS rgt " +
            "FROM %(table) AS node, " +
            "%(table) AS parent " +
            "WHERE node.%(left) BETWEEN parent.%(left) AND parent.%(right) " +
            "GROUP BY node.%(name) " +
            "ORDER BY node.%(left)"
    )

    daoSession.database.rawQuery(query, arrayOf()).use { cursor ->
      while (cursor.moveToNext()) {
        val depth = cursor.getInt(0)
        val name = cursor.getString(1)
        val lft = cursor.getInt(2)
        val rgt = cursor.getInt(3)

        var str = ""
        if (depth > 0) {
          var i = 0
          do {
            i++
            str += " "
          } while (i < depth)
        }

        Log.d(TAG, "$str$name ($lft, $rgt)\n")

      }
    }
  }

  // endregion

  private companion object {
    const val TAG = "OrgUnitQuerier"
  }
}
