/*
 * Builds org-tree queries over org units stored with left and right bounds, where a descendant's
 * bounds fall inside those of its ancestor. Each entry point picks a target unit: by its id, by a
 * user's unit and a level, or as the deepest unit enclosing all lead owners. It then hands SQL
 * pieces with %(...) keys and $n parameters to ScopableQuery or Query, together with the select
 * text and converter given to the constructor. Every join adds the unit's level row and its users,
 * except the user OrgUserFilter returns for withCurrentUser, so one unit can yield several rows.
 * Ordering by left bound lists each parent before its descendants.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.profilesync.Roles

class AugmentableQuery<T>(
    private val session: DaoSession,
    private val globalCache: GlobalCache,
    private val select: String,
    private val withCurrentUser: Boolean,
    private val converter: (DaoSession, String, Array<String>) -> T
) {

    /**
     * The target is the unit whose org unit id is $2. The scope clauses that follow select units
     * enclosing the target, units inside it, units in either relation, either relation with a
     * level floor, or the target alone.
     */
    fun byOrgUnitId(orgUnitId: String): ScopableQuery<T> {
        val params = arrayOf(OrgUserFilter.getUserIdToFilter(withCurrentUser), orgUnitId)
        val joins =
            "FROM %(unit_table) AS unit " +
                    "LEFT OUTER JOIN %(level_table) AS level ON unit.%(unit_level) = level.%(level_level) " +
                    "LEFT OUTER JOIN %(user_table) AS user ON unit.%(unit_id) = user.%(user_org_user_org_unit_id) AND user.%(user_org_user_id) != $1 " +
                    ", %(unit_table) AS target " +
                    "WHERE target.%(unit_org_unit_id) = $2 "
        return ScopableQuery(
            session,
            select,
            joins,
            "AND (target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) ORDER BY unit.%(unit_left)",
            "AND (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right)) ORDER BY unit.%(unit_left)",
            "AND ((target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) OR (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right))) ORDER BY unit.%(unit_left)",
            "AND ((target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) OR (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right))) AND level.%(level_level) >= target.%(level_level) - 1 ORDER BY unit.%(unit_left)",
            "AND (unit.%(unit_id) = target.%(unit_id))", // ONLY
            params,
            converter
        )
    }

    /**
     * The target is the unit at level $3 whose bounds hold the unit of user $2. For example, if
     * the user sits in a unit with left 7 and a unit at that level spans 3..12, that unit becomes
     * the target. If no unit at that level holds the user's unit, nothing matches.
     */
    fun byOrgUserLevel(orgUserId: String, permissionLevel: Int): ScopableQuery<T> {
        val params =
            arrayOf(OrgUserFilter.getUserIdToFilter(withCurrentUser), orgUserId, permissionLevel.toString())
        val joins =
            "FROM %(unit_table) AS unit " +
                    "LEFT OUTER JOIN %(level_table) AS level ON unit.%(unit_level) = level.%(level_level) " +
                    "LEFT OUTER JOIN %(user_table) AS user ON unit.%(unit_id) = user.%(user_org_user_org_unit_id) AND user.%(user_org_user_id) != $1 " +
                    ", %(unit_table) AS target, %(unit_table) AS user_unit, %(user_table) AS user_unit_user " +
                    "WHERE user_unit_user.%(user_org_user_org_unit_id) = user_unit.%(unit_id) AND user_unit_user.%(user_org_user_id) = $2 AND target.%(unit_level) = $3 AND (user_unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right)) "
        return ScopableQuery(
            session,
            select,
            joins,
            "AND (target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) ORDER BY unit.%(unit_left)",
            "AND (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right)) ORDER BY unit.%(unit_left)",
            "AND ((target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) OR (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right))) ORDER BY unit.%(unit_left)",
            "AND ((target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) OR (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right))) AND level.%(level_level) >= target.%(level_level) - 1 ORDER BY unit.%(unit_left)",
            "AND (unit.%(unit_id) = target.%(unit_id))", // ONLY
            params,
            converter
        )
    }

    /**
     * Scopes the logged-in user's tree at the level from treeTypeLevel. The when covers both
     * directions with no else branch, so any new Direction value must be handled here.
     */
    fun byOrgTreeType(orgTreeType: OrgTreeType): Query<T> {
        val query = byOrgUserLevel(globalCache.user.id, orgTreeType.treeTypeLevel)
        return when (orgTreeType.direction) {
            OrgTreeType.Direction.BELOW -> query.below()
            OrgTreeType.Direction.ABOVE_ONE_AND_BELOW -> query.aboveOneAndBelow()
        }
    }

    /**
     * The lead owners' units supply the smallest left and the largest right bound. Among the units
     * spanning both, the one with the largest left is the deepest and becomes the target. With no
     * leads, MIN and MAX are NULL, so no target row exists and the query is empty. WHERE 1=1 lets
     * the scope clause start with AND, and $1 is the only parameter.
     */
    fun bySharedLeadHierarchy(): Query<T> {
        val params = arrayOf(OrgUserFilter.getUserIdToFilter(withCurrentUser))
        val joins =
            // This query selects the left and right boundaries of the deepest org unit that contains all leads.
            // Deepest org unit represents the narrowest hierarchy of leads.
            "FROM %(unit_table) AS unit " +
                    "LEFT OUTER JOIN %(level_table) AS level ON unit.%(unit_level) = level.%(level_level) " +
                    "LEFT OUTER JOIN %(user_table) AS user ON unit.%(unit_id) = user.%(user_org_user_org_unit_id) AND user.%(user_org_user_id) != $1 " +
                    ", (" +
                    // select left, right and level of the deepest org unit containing the leads
                    "SELECT %(unit_left), %(unit_right), %(unit_level)" +
                    "     FROM %(unit_table) AS deepest " +
                    "     WHERE deepest.%(unit_left) = (" +
                    "         SELECT MAX(unit_with_leads.%(unit_left))" +
                    "         FROM %(unit_table) AS unit_with_leads" +
                    // org units where left <= leftmost and right >= rightmost org unit containing leads
                    "         WHERE unit_with_leads.%(unit_left) <= (SELECT MIN(%(unit_left)) FROM %(lead_table) AS lead JOIN %(user_table) ON lead.%(lead_owner_id) = org_user.%(user_org_user_id) JOIN %(unit_table) ON org_unit.%(unit_id) = org_user.%(user_org_user_org_unit_id))" +
                    "         AND unit_with_leads.%(unit_right) >= (SELECT MAX(%(unit_right)) FROM %(lead_table) AS lead JOIN %(user_table) ON lead.%(lead_owner_id) = org_user.%(user_org_user_id) JOIN %(unit_table) ON org_unit.%(unit_id) = org_user.%(user_org_user_org_unit_id))" +
                    ")   " +
                    ") AS target " +
                    "WHERE 1=1 "
        return Query(
            session,
            select,
            joins,
            "AND (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right)) ORDER BY unit.%(unit_left)",
            params,
            converter
        )
    }

    /**
     * Tree types without a permission use the user's own org level. All others take the level from
     * the permission lookup.
     */
    private val OrgTreeType.treeTypeLevel: Int
        get() {
            val permission = permission ?: return getCurrentUserCurrentLevel()
            return getCurrentUserPermissionLevel(permission)
        }

    /**
     * A failure in the permission check counts as lacking the permission. A failure in the level
     * lookup instead falls back to the user's org level.
     */
    private fun getCurrentUserPermissionLevel(permission: Roles.Permission): Int {
        try {
            if (!globalCache.loggedInUserHasPermission(permission)) {
                // The user does not have the permission so make sure they cannot see anything
                return LEVEL_FOR_NO_PERMISSION
            }
        } catch (e: Exception) {
            return LEVEL_FOR_NO_PERMISSION
        }
        return try {
            globalCache.loggedInUserPermissionLevel(permission)
        } catch (e: Exception) {
            getCurrentUserCurrentLevel()
        }
    }

    private fun getCurrentUserCurrentLevel() = globalCache.user.orgLevel

    companion object {
        /**
         * Used as the target level, so the target join matches only a unit that actually has this
         * level.
         */
        private const val LEVEL_FOR_NO_PERMISSION = 10000
    }
}
