/*
 * Wraps an OrgTreeNode as a tree entry that holds a parent link, a depth, a type and a changeable
 * expanded flag. It also holds child entries and a set of orgUserIds that other code fills in.
 */
package com.ralsario.android.widget.organization.userselection

import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.OrgUser
import com.ralsario.android.sales.universal.model.organization.OrgTreeNode

class OrgNodeData(
    val parent: OrgNodeData?,
    val node: OrgTreeNode,
    val user: OrgUser?,
    val type: NodeType,
    val depth: Int
) {

    val unit: OrgUnit = node.orgUnit

    var isExpanded: Boolean = false

    val childOrgUserIds: MutableSet<String> = HashSet()
    val children = mutableListOf<OrgNodeData>()

    override fun toString(): String {
        // Prints child counts and only the parent's node, so it never calls toString on the parent
        // or the children.
        return "OrgNodeData(depth=$depth, type=$type, node=$node, childOrgUserIds=${childOrgUserIds.size}, children=${children.size}, parent=${parent?.node})"
    }
}
