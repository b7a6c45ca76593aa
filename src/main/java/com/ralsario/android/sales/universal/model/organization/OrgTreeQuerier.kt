/*
 * Builds database queries over an organization hierarchy of units, levels and users, pairing each
 * SQL clause with a parser that turns its rows into a typed result. Most methods give
 * AugmentableQuery a SELECT column list, the withCurrentUser flag and a parser, along with the
 * session and cache. queryWholeOrgTree instead builds a plain Query with its own FROM, joins and
 * ORDER BY. The SQL uses %(name) tokens where table and column names go.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.OrgUser

private const val TAG = "OrgTreeQuerier"

private const val USER_ID_DONT_FILTER = ""

class OrgTreeQuerier @JvmOverloads constructor(
    private val session: DaoSession = Application.getDaoSession(),
    private val globalCache: GlobalCache = Application.getGlobalCache()
) {
    /**
     * DISTINCT collapses repeated user rows into one, and the parser gathers them into a Set.
     */
    @JvmOverloads
    fun queryOrgUsers(withCurrentUser: Boolean = false): AugmentableQuery<Set<OrgUser>> {
        return AugmentableQuery(
            session,
            globalCache,
            "SELECT DISTINCT user.%(user_id),user.%(user_org_user_id),user.%(user_org_unit_id),user.%(user_org_user_org_unit_id),user.%(user_role_id),user.%(user_first_name),user.%(user_last_name),user.%(user_color) ",
            withCurrentUser,
            OrgUserQueryParser::queryAndParse
        )
    }

    /**
     * Selects only the org user id, read as a single string column into a Set, so repeated ids
     * appear once.
     */
    @JvmOverloads
    fun queryOrgUserIds(withCurrentUser: Boolean = false): AugmentableQuery<Set<String>> {
        return AugmentableQuery(
            session,
            globalCache,
            "SELECT DISTINCT user.%(user_org_user_id) ",
            withCurrentUser,
            SingleStringQueryParser::querySingleStringColumn
        )
    }

    /**
     * Same pattern as queryOrgUsers, but selects unit columns and parses them into OrgUnit values.
     */
    @JvmOverloads
    fun queryOrgUnits(withCurrentUser: Boolean = false): AugmentableQuery<Set<OrgUnit>> {
        return AugmentableQuery(
            session,
            globalCache,
            "SELECT DISTINCT unit.%(unit_id),unit.%(unit_org_unit_id),unit.%(unit_parent_org_unit_id),unit.%(unit_name),unit.%(unit_level),unit.%(unit_left),unit.%(unit_right) ",
            withCurrentUser,
            OrgUnitQueryParser::queryAndParse
        )
    }

    @JvmOverloads
    fun queryOrgUnitIds(withCurrentUser: Boolean = false): AugmentableQuery<Set<String>> {
        return AugmentableQuery(
            session,
            globalCache,
            "SELECT DISTINCT unit.%(unit_org_unit_id) ",
            withCurrentUser,
            SingleStringQueryParser::querySingleStringColumn
        )
    }

    /**
     * Has no DISTINCT. It selects unit, level and user columns in the same order as
     * queryWholeOrgTree, since both feed OrgTreeQueryParser::queryAndParse.
     */
    @JvmOverloads
    fun queryOrgTree(withCurrentUser: Boolean = false): AugmentableQuery<OrgTreeNode?> {
        return AugmentableQuery(
            session,
            globalCache,
            "SELECT unit.%(unit_id),unit.%(unit_org_unit_id),unit.%(unit_parent_org_unit_id),unit.%(unit_name),unit.%(unit_level),unit.%(unit_left),unit.%(unit_right), level.%(level_id),level.%(level_org_level_id),level.%(level_name),level.%(level_level), user.%(user_id),user.%(user_org_user_id),user.%(user_org_unit_id),user.%(user_org_user_org_unit_id),user.%(user_role_id),user.%(user_first_name),user.%(user_last_name),user.%(user_color) ",
            withCurrentUser,
            OrgTreeQueryParser::queryAndParse
        )
    }

    /**
     * Both joins are LEFT OUTER, so units with no matching level or users still produce a row. The
     * user exclusion sits in the ON clause rather than WHERE, so leaving out the filtered user
     * drops only that user's columns, not the unit's row.
     */
    @JvmOverloads
    fun queryWholeOrgTree(withCurrentUser: Boolean = false): Query<OrgTreeNode?> {
        // $1 is bound to the user id excluded from the join
        val ss = arrayOf(OrgUserFilter.getUserIdToFilter(withCurrentUser))
        // Rows are sorted by the unit's left value before parsing, and ss supplies the single
        // value bound to $1.
        return Query(
            session,
            "SELECT unit.%(unit_id),unit.%(unit_org_unit_id),unit.%(unit_parent_org_unit_id),unit.%(unit_name),unit.%(unit_level),unit.%(unit_left),unit.%(unit_right), level.%(level_id),level.%(level_org_level_id),level.%(level_name),level.%(level_level), user.%(user_id),user.%(user_org_user_id),user.%(user_org_unit_id),user.%(user_org_user_org_unit_id),user.%(user_role_id),user.%(user_first_name),user.%(user_last_name),user.%(user_color) ",
            "FROM %(unit_table) AS unit LEFT OUTER JOIN %(level_table) AS level ON unit.%(unit_level) = level.%(level_level) LEFT OUTER JOIN %(user_table) AS user ON unit.%(unit_id) = user.%(user_org_user_org_unit_id) AND user.%(user_org_user_id) != \$1 WHERE 1=1 ",
            "ORDER BY unit.%(unit_left)",
            ss,
            OrgTreeQueryParser::queryAndParse
        )
    }
}
