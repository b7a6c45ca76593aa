package com.ralsario.android.widget.organization.userselection

import com.ralsario.android.sales.universal.model.organization.OrgTreeNode

class OrgTreeNodeFlattener {
	companion object {
		/**
		 * Only the children of each root are pruned. A root unit stays in the list even when no
		 * users sit beneath it.
		 */
		fun flattenOrgTreeAndRemoveBranchesWithoutUsers(roots: List<OrgTreeNode>) = flattenOrgTree(roots).apply {
			removeOrgUnitsWithoutUsers(this)
		}

		fun flattenOrgTree(roots: List<OrgTreeNode>): MutableList<OrgNodeData> {
			// The root list will contain one entry for each. The types are all units.
			val children = ArrayList<OrgNodeData>(roots.size)

			roots.forEach {
				// Roots have no parent and sit at depth 0, so their direct users and units start
				// at depth 1.
				val root = OrgNodeData(null, it, null, NodeType.Unit, 0)
				children.add(root)
				root.children.addAll(flattenHelper(root, it, 1))
			}

			return children
		}

		private fun flattenHelper(parent: OrgNodeData?, node: OrgTreeNode, depth: Int): List<OrgNodeData> {
			val nn = ArrayList<OrgNodeData>(node.users.size + node.children.size)

			// There are two kinds of children... units and users.
			// Captures any users associated with this node
			node.users.forEach {
				nn.add(OrgNodeData(parent, node, it, NodeType.User, depth))

				// We came from a user. Walk the parent chain and make sure everything knows about this user.
				var p = parent
				// This adds the user's id to its own unit and to every ancestor up to the root.
				// Each unit then knows every user anywhere beneath it.
				while (p != null) {
					p.childOrgUserIds.add(it.orgUserId)
					p = p.parent
				}
			}

			// Capture any nested orgs
			node.children.forEach {
				// The nested unit's parent is the node for the unit that holds it, and its own
				// users will point back to it.
				val n = OrgNodeData(parent, it, null, NodeType.Unit, depth)
				nn.add(n)

				val children = flattenHelper(n, it, depth + 1)
				n.children.addAll(children)
			}

			// Return the newly constructed list, holding both users and units.
			return nn
		}

		// Removes org units that have no users beneath them.
		fun removeOrgUnitsWithoutUsers(roots: List<OrgNodeData>) {
			roots.forEach { removeLeavesHelper(it) }
		}

		internal fun removeLeavesHelper(node: OrgNodeData): Boolean {
			// If it's a user, don't delete it.
			if (node.type == NodeType.User) return true

			// If it's a unit, filter out children that return false. Delete the node if no children exist as a result of the filtering.
			node.children.removeAll { !removeLeavesHelper(it) }
			// A unit whose children were all removed reports false, and its parent then drops it.
			return node.children.size > 0
		}
	}
}
