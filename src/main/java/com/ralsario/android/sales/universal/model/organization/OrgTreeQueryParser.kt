/*
 * Builds an org-unit tree from one raw SQL result in which each row joins a unit, its optional
 * level and an optional user. queryAndParse runs the query inside a transaction and hands the
 * cursor to readOrgTree. readOrgTree creates one intermediate node the first time it sees each
 * unit, shares level and user entities by id, links each new node under its parent and attaches
 * the row's user. convertToImmutable then turns every node whose parent was not loaded into an
 * OrgTreeNode subtree. Rows must list a parent before its children, because a child is linked only
 * if its parent was already read.
 */
package com.ralsario.android.sales.universal.model.organization

import android.database.Cursor
import androidx.collection.LongSparseArray
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.OrgLevel
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.OrgUser

internal object OrgTreeQueryParser {
    /**
     * Offsets follow the column order of SELECT_TREE_COLUMNS: seven unit columns start at 0, four
     * level columns at 7 and eight user columns at 11, and each DAO readEntity reads its entity
     * from that offset.
     */
    const val TREE_OFFSET_UNIT_ID = 0
    const val TREE_OFFSET_LEVEL_ID = 7
    const val TREE_OFFSET_USER_ID = 11
    /**
     * Only the column list; callers append the rest of the query and must keep this order, since
     * rows are read by the offsets above.
     */
    const val SELECT_TREE_COLUMNS =
        "SELECT unit.%(unit_id)," +
            "unit.%(unit_org_unit_id)," +
            "unit.%(unit_parent_org_unit_id)," +
            "unit.%(unit_name)," +
            "unit.%(unit_level)," +
            "unit.%(unit_left)," +
            "unit.%(unit_right)," +
            " level.%(level_id)," +
            "level.%(level_org_level_id)," +
            "level.%(level_name)," +
            "level.%(level_level)," +
            " user.%(user_id)," +
            "user.%(user_org_user_id)," +
            "user.%(user_org_unit_id)," +
            "user.%(user_org_user_org_unit_id)," +
            "user.%(user_role_id)," +
            "user.%(user_first_name)," +
            "user.%(user_last_name)," +
            "user.%(user_color) "

    /**
     * Returns the first root found, or null when there are no rows; any further roots are not
     * returned.
     */
    fun queryAndParse(
        session: DaoSession,
        sql: String,
        args: Array<String>,
    ): OrgTreeNode? {
        val db = session.database
        // The transaction is committed only after the cursor is fully parsed; if parsing throws,
        // endTransaction in finally ends it without success.
        db.beginTransaction()
        return try {
            val tree = db.rawQuery(sql, args).use { cursor ->
                readOrgTree(session, cursor)
            }
            db.setTransactionSuccessful()
            tree.firstOrNull()
        } finally {
            db.endTransaction()
        }
    }

    private fun readOrgTree(
        session: DaoSession,
        cursor: Cursor,
    ): List<OrgTreeNode> {
        // Nodes are indexed twice: by row id to spot repeated units cheaply, and by the string
        // orgUnitId because parentOrgUnitId refers to that key.
        val orgNodeAssociation = HashMap<String, OrgTreeIntermediate>()
        val orgUnitId2Node = LongSparseArray<OrgTreeIntermediate>()
        val orgUsers = LongSparseArray<OrgUser>()
        val orgLevels = LongSparseArray<OrgLevel>()

        while (cursor.moveToNext()) {
            // A unit repeats on every row for each of its users, so its node is built on its first
            // row only and later rows just add users.
            var orgNode = orgUnitId2Node[cursor.getLong(TREE_OFFSET_UNIT_ID)]

            if (orgNode == null) {
                val orgUnit = session.orgUnitDao.readEntity(cursor, 0)
                val orgLevel = extractAndSaveLevel(session, cursor, orgLevels)

                orgNode = OrgTreeIntermediate(orgUnit, orgLevel)
                orgUnitId2Node.append(orgUnit.id!!, orgNode)
                orgNodeAssociation[orgUnit.orgUnitId] = orgNode

                // Runs once per unit, when its node is created; a unit whose parent has not been
                // read yet stays unlinked.
                saveAsChildIfHasParent(orgNodeAssociation, orgNode, orgUnit)
            }

            // Runs for every row, including the one that created the node.
            extractAndSaveUser(session, cursor, orgUsers, orgNode)
        }
        return convertToImmutable(orgNodeAssociation)
    }

    /**
     * Returns null when the level columns are null; otherwise units sharing a level get the same
     * OrgLevel instance.
     */
    private fun extractAndSaveLevel(
        session: DaoSession,
        cursor: Cursor,
        orgLevels: LongSparseArray<OrgLevel>,
    ): OrgLevel? {
        var orgLevel: OrgLevel? = null
        if (!cursor.isNull(TREE_OFFSET_LEVEL_ID)) {
            val levelId = cursor.getLong(TREE_OFFSET_LEVEL_ID)
            orgLevel = orgLevels[levelId]
            if (orgLevel == null) {
                orgLevel = session.orgLevelDao.readEntity(cursor, TREE_OFFSET_LEVEL_ID)
                orgLevels.append(orgLevel!!.id!!, orgLevel)
            }
        }
        return orgLevel
    }

    private fun saveAsChildIfHasParent(
        orgNodeAssociation: Map<String, OrgTreeIntermediate>,
        orgNode: OrgTreeIntermediate,
        orgUnit: OrgUnit,
    ) {
        val parentId = orgUnit.parentOrgUnitId
        if (parentId != null) {
            val parentOrgUnit = orgNodeAssociation[parentId]
            if (parentOrgUnit != null) {
                // Depth is counted from the topmost loaded parent: a root stays 0, its child gets
                // 1, a grandchild 2.
                orgNode.depth = parentOrgUnit.depth + 1
                parentOrgUnit.children.add(orgNode)
            }
        }
    }

    private fun extractAndSaveUser(
        session: DaoSession,
        cursor: Cursor,
        orgUsers: LongSparseArray<OrgUser>,
        orgNode: OrgTreeIntermediate,
    ) {
        // A null user id marks a unit row with no user, which adds nothing.
        if (!cursor.isNull(TREE_OFFSET_USER_ID)) {
            var orgUser = orgUsers[cursor.getLong(TREE_OFFSET_USER_ID)]
            if (orgUser == null) {
                orgUser = session.orgUserDao.readEntity(cursor, TREE_OFFSET_USER_ID)
                orgUser.__setDaoSession(session)
                orgUsers.append(orgUser!!.id!!, orgUser)
            }
            orgNode.users.add(orgUser)
        }
    }

    /**
     * A node is a root when its parentOrgUnitId is null or not among the loaded units;
     * HashMap.containsKey(null) is false, so null parents count as roots.
     */
    private fun convertToImmutable(orgNodeAssociation: Map<String, OrgTreeIntermediate>): List<OrgTreeNode> =
        ArrayList<OrgTreeNode>().apply {
            for (entry in orgNodeAssociation.values) {
                if (!orgNodeAssociation.containsKey(entry.orgUnit.parentOrgUnitId)) {
                    add(entry.toTreeNode())
                }
            }
        }

    class OrgTreeIntermediate(
        val orgUnit: OrgUnit,
        val orgLevel: OrgLevel?,
    ) {
        val users: ArrayList<OrgUser> = ArrayList()
        val children: ArrayList<OrgTreeIntermediate> = ArrayList()
        var depth: Int = 0

        /**
         * Converts depth-first, so the whole subtree is built before this node.
         */
        fun toTreeNode(): OrgTreeNode {
            val treeChildren = children.map { it.toTreeNode() }
            return OrgTreeNode(users, treeChildren, orgUnit, orgLevel, depth)
        }
    }
}
