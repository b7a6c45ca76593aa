package com.ralsario.android.sales.universal.organization

import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.util.Log

/** Creates a Nested Set Model structure of {@link OrgUnit}.
 *
 *  Provides functionality for determining siblings using a calculated nested set model
 * */
class OrgUnitNestedSet {

  /** Determines if two {@link OrgUnit} have the same parent
   *
   * This uses the Nested Set Model parent and children organizational structure
   *
   * @param orgUnit1 the first {@link OrgUnit} to evaluate
   * @param orgUnit2 the second {@link OrgUnit} to evaluate
   * @param level level of the parent to evaluate
   * @param rootNode root node in a collection of {@link OrgUnit}
   * @return {@code true} both {@link OrgUnit} share the same parent, {@code false} otherwise
   */
  fun shareParent(
    orgUnit1: OrgUnit,
    orgUnit2: OrgUnit,
    level: Int,
    rootNode: OrgUnitNode
  ): Boolean {
    // A unit above the requested level cannot have an ancestor at that level.
    if (orgUnit1.level < level) return false
    if (orgUnit2.level < level) return false

    //O(N)
    getNode(rootNode, orgUnit1)?.also { actualNode1 ->
      getNode(rootNode, orgUnit2)?.also { actualNode2 ->
        return getParentAtLevel(actualNode1, level).orgUnit.id == getParentAtLevel(
          actualNode2,
          level
        ).orgUnit.id
      }
    }

    // Reached when either unit is not found in the tree.
    return false
  }

  //O(n)
  private fun getParentAtLevel(
    node: OrgUnitNode,
    level: Int
  ): OrgUnitNode {
    if (node.orgUnit.level == level) return node

    // With no ancestor at the level, this returns the topmost node reached. Two such units under
    // one root then compare as sharing a parent.
    return node.parentNode?.let {
      getParentAtLevel(
        it,
        level
      )
    }
      ?: node.also { Log.exception(IllegalStateException("Parent node does not exist for org unit ${node.orgUnit.orgUnitId} level $level")) }
  }

  //O(n)
  private fun getNode(
    root: OrgUnitNode,
    neededUnit: OrgUnit
  ): OrgUnitNode? {
    if (root.orgUnit.id == neededUnit.id) return root

    // A leaf that is not the target means the target is not under this root.
    if (root.children.isEmpty()) {
      Log.exception(IllegalStateException("Node ${root.orgUnit.name} " +
          " id=${root.orgUnit.orgUnitId}" +
          " level=${root.orgUnit.level} " +
          " does not exist in tree"))
      return null
    }

    // Nest ranges are inclusive and sibling ranges do not overlap, so at most one child contains
    // the target. For example, a child at 2..9 contains a target at 4..5. Only that one path is
    // walked.
    for (child in root.children) {
      // nest left and nest right are inclusive
      // and all children are nestLeft>=root.nestLeft && nestRight<=root.nestRight
      if (child.orgUnit.nestLeft <= neededUnit.nestLeft &&
        child.orgUnit.nestRight >= neededUnit.nestRight
      ) {
        return getNode(child, neededUnit)
      }
    }

    // No child range covers the target, so the nest values disagree with the tree.
    Log.exception(IllegalStateException("Node ${root.orgUnit.name} " +
        " id=${root.orgUnit.orgUnitId}" +
        " level=${root.orgUnit.level} " +
        " does not exist in tree"))
    return null
  }

  //space complexity O(n)
  /** Given a collection of {@link OrgUnit} create an {@link OrgUnitNode} structure
   *
   * @param orgUnits the {@link Set} containing {@link OrgUnit}
   * @return {@link OrgUnitNode}
   */
  fun createTree(orgUnits: Set<OrgUnit>): OrgUnitNode {
    //use a linked set for consistent ordering
    val flatSet: LinkedHashSet<OrgUnitNode> = linkedSetOf()
    orgUnits.forEach { flatSet.add(OrgUnitNode(orgUnit = it)) }

    var rootNode: OrgUnitNode? = null
    // The parent lookup scans the whole set, so a parent listed after its child still links. Each
    // scan is linear, so building the tree is O(n²).
    flatSet.forEach {
      val currentOrgUnit = it
      when (currentOrgUnit.orgUnit.parentOrgUnitId) {
        null -> {
          rootNode.also {
            if (it != null) {
              Log.d(TAG, "Current rootNode = ${rootNode?.orgUnit}")
              Log.d(TAG, "Duplicate node = ${currentOrgUnit.orgUnit}")
              // Only one unit may lack a parent; a second one throws.
              throw IllegalStateException("Only one root OrgUnit (without a parent ID) is allowed. OrgUnitId=${rootNode?.orgUnit?.orgUnitId} and OrgUnitId=${currentOrgUnit.orgUnit.orgUnitId} both have no parent")
            }
          }

          rootNode = currentOrgUnit
        }
        else -> {
          //get the parent
          currentOrgUnit.parentNode =
            flatSet.firstOrNull { orgUnitNode -> orgUnitNode.orgUnit.orgUnitId == currentOrgUnit.orgUnit.parentOrgUnitId }

          // If the parent is not in the set, parentNode stays null and the unit cannot be reached
          // from the root.
          currentOrgUnit.parentNode?.children?.add(currentOrgUnit)
        }
      }
    }

    // Throws NullPointerException when no unit lacks a parent, including on an empty set.
    return rootNode!!
  }

  /**
   * Wrapper class {@link OrgUnit} to keep object relationships
   *
   * @param orgUnit the base {@link OrgUnit} for the instance of this class
   *
   * @param parentNode the parent {@link OrgUnitNode} of this object
   *
   * @param children Set containing the {@link OrgUnitNode} of this object's children
   **/
  inner class OrgUnitNode (
    val orgUnit: OrgUnit,
    var parentNode: OrgUnitNode? = null,
    val children: MutableSet<OrgUnitNode> = linkedSetOf(),
  )

  companion object {
    const val TAG = "OrgUnitNestedSet"
  }
}
