package com.ralsario.android.sales.universal.model.organization

/**
 * A FROM_* part is followed by one WHERE_* part. Each FROM ends inside a WHERE clause ("WHERE 1=1"
 * or a real condition), so every WHERE_* part begins with AND. Units form a nested set: a
 * descendant's left lies between its ancestor's left and right. The current-user exclusion sits in
 * the join's ON clause, not in WHERE, so a unit whose only user is excluded still appears. ${'$'}
 * yields a literal $ without starting a Kotlin template.
 */
internal object QueryParts {

    /**
     * Select the whole tree.
     *
     * WHERE clause contains:
     *  - ?1 = user_id (exclude current user, can be ignored if using current user)
     */
    const val FROM_WHOLE_TREE =
            "" +
            "FROM " +
            "%(unit_table) AS unit " +
            "LEFT OUTER JOIN %(level_table) AS level " +
                "ON unit.%(unit_level) = level.%(level_level) " +
            "LEFT OUTER JOIN %(user_table) AS user " +
                "ON unit.%(unit_id) = user.%(user_org_user_org_unit_id) " +
                "AND user.%(user_org_user_id) != ${'$'}1 " +
            "WHERE 1=1 "

    /**
     * Select a tree from a child node up to the root node. Use [WHERE_BELOW] to specify
     * that the results should include all descendants of the child org unit as well.
     *
     * WHERE clause contains:
     *  - ?1 = user_id (exclude current user, can be ignored if using current user)
     *  - ?2 = org_unit_id
     */
    const val FROM_TREE_BY_ORG_UNIT =
            "" +
            "FROM " +
            "%(unit_table) AS unit " +
            "LEFT OUTER JOIN %(level_table) AS level " +
                "ON unit.%(unit_level) = level.%(level_level) " +
            "LEFT OUTER JOIN %(user_table) AS user " +
                "ON unit.%(unit_id) = user.%(user_org_user_org_unit_id) " +
                "AND user.%(user_org_user_id) != ${'$'}1 " +
            ", %(unit_table) AS target " +
            "WHERE target.%(unit_org_unit_id) = ${'$'}2 "

    /**
     * Select a tree from a child node up to the root node. Use [WHERE_BELOW] to specify
     * that the results should include all descendants of the child org unit as well.
     *
     * WHERE clause contains:
     *  - ?1 = user_id (exclude current user, can be ignored if using current user)
     *  - ?2 = user_id (try to resolve their permission level)
     *  - ?3 = permission level
     */
    const val FROM_TREE_BY_ORG_USER_AND_PERMISSION_LEVEL =
            "" +
            "FROM " +
            "%(unit_table) AS unit " +
            "LEFT OUTER JOIN %(level_table) AS level " +
                "ON unit.%(unit_level) = level.%(level_level) " +
            "LEFT OUTER JOIN %(user_table) AS user " +
                "ON unit.%(unit_id) = user.%(user_org_user_org_unit_id) " +
                "AND user.%(user_org_user_id) != ${'$'}1 " +
            ", %(unit_table) AS target, %(unit_table) AS user_unit, %(user_table) AS user_unit_user " +
            "WHERE user_unit_user.%(user_org_user_org_unit_id) = user_unit.%(unit_id) " +
            "AND user_unit_user.%(user_org_user_id) = ${'$'}2 " +
            "AND target.%(unit_level) = ${'$'}3 " +
            "AND (user_unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right)) "

    /**
     * Select from leads shared with the current user. The target is the deepest org unit
     * spanning all units whose users own leads.
     *
     * WHERE clause contains:
     *  - ?1 = user_id (exclude current user, can be ignored if using current user)
     */
    const val FROM_SHARED_LEAD_HIERARCHY =
            "" +
            "FROM " +
            "%(unit_table) AS unit " +
            "LEFT OUTER JOIN %(level_table) AS level " +
                "ON unit.%(unit_level) = level.%(level_level) " +
            "LEFT OUTER JOIN %(user_table) AS user " +
                "ON unit.%(unit_id) = user.%(user_org_user_org_unit_id) " +
                "AND user.%(user_org_user_id) != ${'$'}1 " +
            ", (SELECT %(unit_left), %(unit_right), %(unit_level) " +
                "    FROM %(unit_table) AS deepest " +
                "     WHERE deepest.%(unit_left) = (" +
                    "         SELECT MAX(unit_with_leads.%(unit_left)) " +
                    "        FROM %(unit_table) AS unit_with_leads " +
                    "        WHERE unit_with_leads.%(unit_left) <= (" +
                        "SELECT MIN(%(unit_left)) " +
                        "FROM %(lead_table) AS lead " +
                        "JOIN %(user_table) " +
                            "ON lead.%(lead_owner_id) = org_user.%(user_org_user_id) " +
                        "JOIN %(unit_table) " +
                            "ON org_unit.%(unit_id) = org_user.%(user_org_user_org_unit_id))" +
                    "         AND unit_with_leads.%(unit_right) >= (" +
                        "SELECT MAX(%(unit_right)) " +
                        "FROM %(lead_table) AS lead " +
                        "JOIN %(user_table) " +
                            "ON lead.%(lead_owner_id) = org_user.%(user_org_user_id) " +
                        "JOIN %(unit_table) " +
                            "ON org_unit.%(unit_id) = org_user.%(user_org_user_org_unit_id)))" +
            "   ) AS target " +
            "WHERE 1=1 "

    /**
     * Keeps the target and its ancestors. Example: root (1,10), target (2,5): 2 lies in 1..10, so
     * the root is kept. Ordering by left puts parents before children.
     */
    const val WHERE_ABOVE = "" +
            "AND (target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) " +
            "ORDER BY unit.%(unit_left)"

    /**
     * Ancestors-or-self joined with descendants-or-self of the target.
     */
    const val WHERE_ABOVE_AND_BELOW = "" +
            "AND ((target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) " +
            "OR (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right))) " +
            "ORDER BY unit.%(unit_left)"

    /**
     * Same scope as WHERE_ABOVE_AND_BELOW, with an added bound on the level column.
     */
    const val WHERE_ABOVE_ONE_AND_BELOW = "" +
            "AND ((target.%(unit_left) BETWEEN unit.%(unit_left) AND unit.%(unit_right)) " +
            "OR (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right))) " +
            "AND level.%(level_level) >= target.%(level_level) - 1 " +
            "ORDER BY unit.%(unit_left)"

    /**
     * Keeps the target and its descendants. Example: target (2,5), child (3,4): 3 lies in 2..5.
     */
    const val WHERE_BELOW = "" +
            "AND (unit.%(unit_left) BETWEEN target.%(unit_left) AND target.%(unit_right)) " +
            "ORDER BY unit.%(unit_left)"

    /**
     * Only the target unit itself; it has no ORDER BY.
     */
    const val WHERE_EXACT = "" +
            "AND (unit.%(unit_id) = target.%(unit_id))"

    /**
     * The only part that names no target alias, so it pairs with FROM_WHOLE_TREE.
     */
    const val WHERE_WHOLE_TREE = "" +
            "ORDER BY unit.%(unit_left)"
}
