/*
 * Deletes an org unit and its whole subtree from a nested-set table, in which each unit's left and
 * right bounds enclose those of its descendants. execute reads the unit's bounds, deletes every
 * row whose left lies within them, then shifts right and left values past the removed range down
 * by its width so the numbering stays contiguous. Cached OrgUnit entities are then detached from
 * the DAO. It joins an open transaction or opens and commits its own. Statements are compiled
 * lazily on first use and released by close.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.DatabaseStatementGroup
import com.ralsario.android.sales.universal.model.FormattedDatabaseStatementGroup
import com.ralsario.android.sales.universal.model.QueryFormatter
import java.io.Closeable
import kotlin.LazyThreadSafetyMode
import org.greenrobot.greendao.database.Database

/**
 * Interactor for deleting orgUnits from the OrgUnit table.
 */
internal class OrgUnitDeleter(
    private val daoSession: DaoSession,
    private val queryFormatter: QueryFormatter,
) : Closeable {

    companion object {
        /**
         * Keys into the compiled statement group; phase 1 runs as a raw query and is not compiled.
         */
        private const val PHASE_2_DELETE_CHILDREN = 1
        private const val PHASE_3_UPDATE_RIGHT = 2
        private const val PHASE_4_UPDATE_LEFT = 3

        /**
         * Width counts both bounds of every removed unit: left 4 and right 9 give 9-4+1 = 6, which
         * is three units at two numbers each.
         */
        private const val QUERY_PHASE_1_SELECT_NODE_WIDTH = "SELECT " +
            "%(left), %(right), %(right)-%(left)+1 " +
            "FROM %(table) " +
            "WHERE %(org_unit_id) = $1"

        private const val QUERY_PHASE_2_DELETE_CHILDREN = "DELETE FROM %(table) " +
            "WHERE %(left) BETWEEN $1 AND $2"

        private const val QUERY_PHASE_3_UPDATE_RIGHT = "UPDATE %(table) " +
            "SET %(right) = %(right) - $1 " +
            "WHERE %(right) > $2"

        private const val QUERY_PHASE_4_UPDATE_LEFT = "UPDATE %(table) " +
            "SET %(left) = %(left) - $1 " +
            "WHERE %(left) > $2"
    }

    private data class NodeWidth(val left: Int, val right: Int, val width: Int)

    /**
     * Setting hasStatments here lets close skip compiling statements that were never used;
     * LazyThreadSafetyMode.NONE means an instance must not be shared across threads.
     */
    private val statements: DatabaseStatementGroup by
        lazy(LazyThreadSafetyMode.NONE) {
            hasStatments = true
            FormattedDatabaseStatementGroup(daoSession, queryFormatter)
                .compileFormatted(PHASE_2_DELETE_CHILDREN, QUERY_PHASE_2_DELETE_CHILDREN)
                .compileFormatted(PHASE_3_UPDATE_RIGHT, QUERY_PHASE_3_UPDATE_RIGHT)
                .compileFormatted(PHASE_4_UPDATE_LEFT, QUERY_PHASE_4_UPDATE_LEFT)
        }

    private var hasStatments = false

    /**
     * Returns null when no unit has this orgUnitId, and execute then changes nothing.
     */
    private fun phase1SelectNodeWidth(
        db: Database,
        orgUnitId: String,
    ): NodeWidth? {
        val query = queryFormatter.format(QUERY_PHASE_1_SELECT_NODE_WIDTH)
        db.rawQuery(query, arrayOf(orgUnitId)).use { cursor ->
            if (!cursor.moveToNext()) {
                return null
            }
            return NodeWidth(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getInt(2),
            )
        }
    }

    /**
     * Descendants have left values inside the unit's bounds, so this removes the unit and its
     * subtree.
     */
    private fun phase2DeleteChildren(
        left: Int,
        right: Int,
    ) {
        val deleteByStructuralOrder = statements.getOrThrow(PHASE_2_DELETE_CHILDREN)
        deleteByStructuralOrder.bindLong(1, left.toLong())
        deleteByStructuralOrder.bindLong(2, right.toLong())
        deleteByStructuralOrder.execute()
    }

    private fun phase3UpdateRight(
        rightDelta: Int,
        startIndex: Int,
    ) {
        val updateRights = statements.getOrThrow(PHASE_3_UPDATE_RIGHT)
        updateRights.bindLong(1, rightDelta.toLong()) // subtracted rightDelta from everything after `right`
        updateRights.bindLong(2, startIndex.toLong())
        updateRights.execute()
    }

    private fun phase4UpdateLeft(
        leftDelta: Int,
        startIndex: Int,
    ) {
        val updateLefts = statements.getOrThrow(PHASE_4_UPDATE_LEFT)
        updateLefts.bindLong(1, leftDelta.toLong()) // subtracted leftDelta from every left after `startIndex`
        updateLefts.bindLong(2, startIndex.toLong())
        updateLefts.execute()
    }

    fun execute(
        db: Database,
        orgUnitId: String,
    ) {
        val needsTransaction = !db.inTransaction()
        if (needsTransaction) db.beginTransaction()
        try {
            val nodeWidth = phase1SelectNodeWidth(db, orgUnitId) ?: return
            phase2DeleteChildren(nodeWidth.left, nodeWidth.right)
            // With a parent at 1..12 and the unit at 4..9, the parent's right drops by 6 to 6,
            // while phase 4 moves a later sibling at 10..11 to 4..5.
            phase3UpdateRight(nodeWidth.width, nodeWidth.right)
            phase4UpdateLeft(nodeWidth.width, nodeWidth.right)
            // greenDAO's identity scope would otherwise still hand back entities holding deleted
            // rows or their old bounds.
            daoSession.orgUnitDao.detachAll()
            if (needsTransaction) db.setTransactionSuccessful()
        } finally {
            if (needsTransaction) db.endTransaction()
        }
    }

    /**
     * Closes the statements only if they were compiled.
     */
    override fun close() {
        if (hasStatments) {
            statements.close()
            hasStatments = false
        }
    }
}
