/*
 * Walks OrgTreeNode forests depth-first, either collecting every node's users into a
 * caller-supplied collection or removing, in place, users whose orgUserId is in the given set.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.model.OrgUser

object OrgTreeUtils {

    fun extractUsersFromRoots(tree: List<OrgTreeNode>, into: MutableCollection<OrgUser>) {
        for (root in tree) {
            into.addAll(root.users)
            extractUsersFromRoots(root.children, into)
        }
    }

    fun removeUsersFromRoots(tree: List<OrgTreeNode>, orgUserIds: Set<String>) {
        for (root in tree) {
            root.users.removeIf { orgUserIds.contains(it.orgUserId) }
            removeUsersFromRoots(root.children, orgUserIds)
        }
    }
}
