/*
 * Holds one org unit as a tree node: its unit, optional level, depth, users and child nodes. Its
 * label falls back to Unknown when the level is missing.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.OrgLevel
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.OrgUser

class OrgTreeNode(
    val users: MutableList<OrgUser>,
    val children: List<OrgTreeNode>,
    val orgUnit: OrgUnit,
    val orgLevel: OrgLevel?,
    val depth: Int
) {
    val levelName: String
        get() = orgLevel?.name ?: "Unknown"

    override fun toString(): String {
        return orgUnit.name + " (" + levelName + ")"
    }
}
