/*
 * Shows an organization tree as an indented, flat list where users can be picked one at a time or
 * by whole unit. setOrgTree flattens the tree, keeping only branches that contain users, into
 * items, which holds just the rows currently visible. Expanding a unit splices its direct children
 * in after its row, and collapsing removes them along with any expanded descendants.
 * selectedOrgUserIds is the only selection state: unit checkboxes are recomputed from it on every
 * bind, and checkbox changes write to it and report each affected user to the listener. View
 * holders pass their adapterPosition to the private notifyToggle methods.
 */
package com.ralsario.android.widget.organization.userselection

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.organization.OrgTreeNode
import com.ralsario.android.util.Log
import com.ralsario.android.widget.IndeterminateCheckbox

/**
 * A [RecyclerView.Adapter] for presenting and selecting organization units and users.
 */
class OrgTreeNodeAdapter: RecyclerView.Adapter<OrgTreeNodeAdapter.ViewHolder>() {

    /**
     * Called once per affected user, from both a single user's checkbox and a unit checkbox. The
     * unit path reports every descendant user, whether or not that user's state actually changed.
     */
    interface Listener {
        fun onOrgTreeUserSelectionChanged(userId: String, selected: Boolean)
    }

    /**
     * Common base so onCreateViewHolder can return either row kind and onBindViewHolder can cast
     * by node type.
     */
    inner abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Clicking the row or the arrow toggles expansion, while checkbox changes (de)select the whole
     * unit.
     */
    inner class OrgUnitViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener, IndeterminateCheckbox.Listener {

        var orgUnitName: TextView = itemView.findViewById(R.id.user_name)

        var levelName: TextView = itemView.findViewById(R.id.role_name)

        var checkbox: IndeterminateCheckbox = itemView.findViewById(R.id.indeterminate_checkbox)

        var drillDownArrow: ImageButton = itemView.findViewById(R.id.drill_down_arrow)

        init {
            itemView.setOnClickListener(this)
            drillDownArrow.setOnClickListener(this)
            checkbox.setListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition is -1 when the holder is no longer bound; getItem returns null for
            // it, so the toggle then does nothing.
            notifyToggleUnitExpansion(adapterPosition)
        }

        override fun valueChanged(state: IndeterminateCheckbox.State, tags: Set<String>) {
            notifyToggleUnitSelection(adapterPosition, state)
        }
    }

    /**
     * User rows have no row click handler; only the checkbox reacts.
     */
    inner class OrgUserViewHolder(itemView: View) : ViewHolder(itemView), IndeterminateCheckbox.Listener {

        var userName: TextView = itemView.findViewById(R.id.user_name)

        var roleName: TextView = itemView.findViewById(R.id.role_name)

        var checkbox: IndeterminateCheckbox = itemView.findViewById(R.id.indeterminate_checkbox)

        init {
            checkbox.setListener(this)
        }

        override fun valueChanged(state: IndeterminateCheckbox.State, tags: Set<String>) {
            // itemView is passed so the row background can be updated at once, without rebinding
            // the row.
            notifyToggleUserSelection(adapterPosition, state, itemView)
        }
    }

    /** Can be null */
    var listener: Listener? = null

    /**
     * Left padding is leftMarginPixels + indentPixels * depth; with depth 2, for example, that is
     * the margin plus two indents.
     */
    val indentPixels = Application.getInstance().resources.getDimensionPixelSize(R.dimen.org_user_selection_tree_depth_indent)
    val leftMarginPixels = Application.getInstance().resources.getDimensionPixelSize(R.dimen.org_user_group_left_margin)
    /**
     * Read once, when the adapter is constructed.
     */
    private val selectedUserBackground: Int = Application.getGlobalCache().company.accentColorSemiTransparent

    /**
     * Only the rows currently visible, in display order, with each expanded unit followed by its
     * children. Positions in RecyclerView calls index this list.
     */
    private var items: MutableList<OrgNodeData> = mutableListOf()

    /** This is the source of truth for which have been selected by the user. */
    val selectedOrgUserIds = hashSetOf<String>()

    /**
     * Holds the orgUnitId of each expanded unit; expand adds to it, collapse removes from it, and
     * setOrgTree clears it.
     */
    val expandedOrgUnitIds = hashSetOf<String>()

    init {
        // Stable ids rely on getItemId giving every visible row a distinct value.
        setHasStableIds(true)
    }

    @Synchronized
    fun setOrgTree(orgTree: List<OrgTreeNode>?) {
        if (orgTree.isNullOrEmpty()) {
            synchronized(this) {
                val oldCount = items.size
                if (oldCount > 0) {
                    items.clear()
                    selectedOrgUserIds.clear()
                    expandedOrgUnitIds.clear()
                    notifyItemRangeRemoved(0, oldCount)
                }
            }
        } else {
            // Remove all the branches that don't have any users
            items = OrgTreeNodeFlattener.flattenOrgTreeAndRemoveBranchesWithoutUsers(orgTree)

            selectedOrgUserIds.clear()
            expandedOrgUnitIds.clear()

            notifyDataSetChanged()
        }
    }

    /**
     * Prints each node indented by depth + 1 spaces (so one space at depth 0), then recurses into
     * its children whatever their expansion state.
     */
    private fun printTree(list: List<OrgNodeData>) {
        list.forEach { element ->
            run {
                var depth = element.depth
                while (depth >= 0) {
                    print(' ')
                    depth--
                }
                println(element)
                printTree(element.children)
            }
        }
    }

    /**
     * Returns null for any position outside items, including -1.
     */
    private fun getItem(position: Int): OrgNodeData? {
        var item: OrgNodeData? = null
        if (position in items.indices) {
            item = items[position]
        }
        return item
    }

    /**
     * Unit and user ids are OR-ed with different masks, so a unit and a user sharing a numeric id
     * still get different stable ids as long as the ids stay below the mask bits. The `!!` throws
     * if a unit row has no id or a present user has no id; a user row with no user gets only the
     * mask, and None rows get 0.
     */
    override fun getItemId(position: Int): Long {
        var itemId = 0L

        getItem(position)?.let { node ->
            when (node.type) {
                NodeType.Unit -> itemId = ID_MASK_ORG_UNIT or node.unit.id!!
                NodeType.User -> itemId = ID_MASK_ORG_USER or (node.user?.let { it.id!! } ?: 0L)
                NodeType.None -> return@let
            }
        }

        return itemId
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside items report None's view type.
        return getItem(position)?.type?.viewType ?: NodeType.None.viewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Any view type other than Unit or User, None included, throws here, so items must never hold
     * None rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        return when (viewType) {
            NodeType.Unit.viewType -> {
                val itemView = inflater.inflate(R.layout.user_group_list_item, parent, false)
                OrgUnitViewHolder(itemView)
            }
            NodeType.User.viewType -> {
                val itemView = inflater.inflate(R.layout.user_list_item, parent, false)
                OrgUserViewHolder(itemView)
            }
            else -> throw NullPointerException()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position) ?: return

        if (getItemViewType(position) != item.type.viewType) return

        // Padding is set on every bind, because recycled views keep the padding from their
        // previous row.
        holder.itemView.setPadding(leftMarginPixels + indentPixels * item.depth, holder.itemView.paddingTop, holder.itemView.paddingRight, holder.itemView.paddingBottom)

        when (item.type) {
            NodeType.Unit -> onBindUnitViewHolder(holder as OrgUnitViewHolder, item)
            NodeType.User -> onBindUserViewHolder(holder as OrgUserViewHolder, item)
            NodeType.None -> Unit
        }
    }

    /**
     * The checkbox shows whether all, none or some of the unit's descendant users are in
     * selectedOrgUserIds; for example, 2 of 3 selected gives the indeterminate state.
     */
    private fun onBindUnitViewHolder(unitHolder: OrgUnitViewHolder, item: OrgNodeData) {
        unitHolder.orgUnitName.text = item.unit.name
        unitHolder.levelName.text = item.node.levelName

        val result = SetCounter.amountContained(selectedOrgUserIds, item.childOrgUserIds)

        unitHolder.checkbox.setState(when (result) {
            SetCounter.Result.All -> IndeterminateCheckbox.State.CHECKBOX_CHECKED
            SetCounter.Result.None -> IndeterminateCheckbox.State.CHECKBOX_UNCHECKED
            SetCounter.Result.Some -> IndeterminateCheckbox.State.CHECKBOX_INDETERMINATE
        })

        if (item.isExpanded) {
            unitHolder.drillDownArrow.setBackgroundResource(R.drawable.baseline_keyboard_arrow_down_24)
        } else {
            unitHolder.drillDownArrow.setBackgroundResource(R.drawable.baseline_keyboard_arrow_right_24)
        }
    }

    /**
     * A user row without a user returns before binding, so the view keeps whatever it showed
     * before.
     */
    private fun onBindUserViewHolder(userHolder: OrgUserViewHolder, item: OrgNodeData) {
        val user = item.user ?: return

        userHolder.userName.text = user.fullName
        userHolder.roleName.text = roleNameForRoleId(user.roleId)

        if (selectedOrgUserIds.contains(user.orgUserId)) {
            userHolder.checkbox.setState(IndeterminateCheckbox.State.CHECKBOX_CHECKED)
            userHolder.itemView.setBackgroundColor(selectedUserBackground)

        } else {
            userHolder.checkbox.setState(IndeterminateCheckbox.State.CHECKBOX_UNCHECKED)
            userHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun roleNameForRoleId(roleId: String): String {
        return Application.getGlobalCache().roles.getRoleName(roleId)
    }

    // ------ Updates --------

    /**
     * Selects all users below the unit when the checkbox became checked, or deselects
     * them when it became unchecked.
     *
     * @param position  The position of the item clicked within the adapter
     */
    @Synchronized
    private fun notifyToggleUnitSelection(position: Int, checkboxState: IndeterminateCheckbox.State) {
        // The indeterminate state is ignored, so only a fully checked or unchecked unit changes
        // the selection.
        Log.d(TAG, "check unit: $checkboxState")

        val item = getItem(position) ?: return

        when (checkboxState) {
            IndeterminateCheckbox.State.CHECKBOX_CHECKED -> selectAllChildUsers(item)
            IndeterminateCheckbox.State.CHECKBOX_UNCHECKED -> deselectAllChildUsers(item)
            else -> return
        }
    }

    /**
     * A full refresh is used because the changed users and their ancestor units can be anywhere in
     * the list, visible or not.
     */
    private fun selectAllChildUsers(item: OrgNodeData) {
        toggleSelectionOfAllChildUsers(item, isSelected = true)
        notifyDataSetChanged()
    }

    private fun deselectAllChildUsers(item: OrgNodeData) {
        toggleSelectionOfAllChildUsers(item, isSelected = false)
        notifyDataSetChanged()
    }

    /**
     * Recurses through all child units whether or not they are expanded, so hidden users are
     * (de)selected too. Children without a user id are skipped.
     */
    private fun toggleSelectionOfAllChildUsers(item: OrgNodeData, isSelected: Boolean) {
        item.children.forEach { child ->
            if (child.type == NodeType.Unit) {
                toggleSelectionOfAllChildUsers(child, isSelected)
            } else {
                val userId: String? = child.user?.orgUserId
                if (userId != null) {
                    if (isSelected) {
                        selectedOrgUserIds.add(userId)
                        listener?.onOrgTreeUserSelectionChanged(userId, true)
                    } else {
                        selectedOrgUserIds.remove(userId)
                        listener?.onOrgTreeUserSelectionChanged(userId, false)
                    }
                }
            }
        }
    }

    /**
     * Add/remove the user.  Then notify only the impacted parents that they need a redraw.
     *
     * @param position    The position of the item clicked within the adapter
     * @param checkboxState The new state of the user's checkbox
     * @param itemView    The relevant itemView
     */
    @Synchronized
    private fun notifyToggleUserSelection(position: Int, checkboxState: IndeterminateCheckbox.State, itemView: View) {
        Log.d(TAG, "check user: $checkboxState")

        val item = getItem(position) ?: return
        val userId = item.user?.orgUserId ?: return

        when (checkboxState) {
            IndeterminateCheckbox.State.CHECKBOX_CHECKED -> {
                selectedOrgUserIds.add(userId)
                itemView.setBackgroundColor(selectedUserBackground)
                listener?.onOrgTreeUserSelectionChanged(userId, true)
            }
            IndeterminateCheckbox.State.CHECKBOX_UNCHECKED -> {
                selectedOrgUserIds.remove(userId)
                itemView.setBackgroundColor(Color.TRANSPARENT)
                listener?.onOrgTreeUserSelectionChanged(userId, false)
            }
            else -> return
        }

        // Mark parents as needing redraw
        invalidateParents(position, item)
    }

    /**
     * Relies on every ancestor appearing above its descendants in items. Scanning upward and
     * matching by identity finds each ancestor in turn; for example, a user at 5 whose parent is
     * at 3 and grandparent at 0 notifies 3, then 0. The scan stops at the root or at the top of
     * the list.
     */
    private fun invalidateParents(position: Int, item: OrgNodeData) {
        var node = item.parent
        var index = position - 1

        while (node != null && index >= 0) {
            val parent = getItem(index) ?: break
            if (parent === node) {
                notifyItemChanged(index)
                node = parent.parent
            }
            index--
        }
    }

    @Synchronized
    private fun notifyToggleUnitExpansion(position: Int) {
        val item = getItem(position) ?: return

        if (item.isExpanded) {
            collapse(position, item)
        } else {
            expand(position, item)
        }
    }

    /**
     * Each id is searched among the visible rows only, where a row with no user counts as a unit.
     * Ids still hidden are retried after a pass has expanded something, which reveals nested units
     * whatever their order in unitIds. Each retry has at least one fewer id, so the recursion
     * ends.
     */
    @Synchronized
    fun expandAll(unitIds: Set<String>) {
        val idsToProcess: MutableSet<String> = HashSet<String>(unitIds)
        var expandedAny = false

        unitIds.forEach { unitId ->
            // Find the row of the unit among the currently visible items
            var expandingElementIndex = -1

            for (i: Int in items.indices) {
                val item: OrgNodeData = items.get(i)
                if (item.user == null && item.unit.orgUnitId == unitId) {
                    expandingElementIndex = i
                    break
                }
            }

            if (expandingElementIndex != -1) {
                val item: OrgNodeData? = getItem(expandingElementIndex)
                if (item != null) {
                    expand(expandingElementIndex, item)
                    idsToProcess.remove(unitId)
                    expandedAny = true
                }
            }
        }

        // Units that only become visible once their parents are expanded get another pass
        if (expandedAny && idsToProcess.isNotEmpty()) {
            expandAll(idsToProcess)
        }
    }

    /**
     * Inserts only direct children. The unit's own row is notified so its arrow redraws.
     */
    private fun expand(position: Int, item: OrgNodeData) {
        val numNewChildren = item.children.size
        item.isExpanded = true
        expandedOrgUnitIds.add(item.unit.orgUnitId)
        items.addAll(position + 1, item.children)
        notifyItemChanged(position)
        notifyItemRangeInserted(position + 1, numNewChildren)
    }

    /**
     * Each expanded child unit is collapsed first, which removes that child's subtree from
     * position + 2 onward; then the child's row, always at position + 1 by then, is removed. For
     * example, a unit at 4 with children A (expanded, two children) and B removes rows 6 and 7,
     * then A at 5, then B, which has moved up to 5.
     */
    private fun collapse(position: Int, item: OrgNodeData) {
        item.children.forEach { child ->
            if (child.type == NodeType.Unit && child.isExpanded) {
                collapse(position + 1, child)
            }
            items.removeAt(position + 1)
        }

        item.isExpanded = false
        expandedOrgUnitIds.remove(item.unit.orgUnitId)
        // Only direct children are counted, because nested collapses have already notified their
        // own removals.
        val numRemoved = item.children.size
        notifyItemChanged(position)
        notifyItemRangeRemoved(position + 1, numRemoved)
    }

    /**
     * The two masks separate unit ids from user ids in getItemId.
     */
    companion object {
        private const val TAG = "OrgTreeNodeAdapter"
        private const val ID_MASK_ORG_UNIT = 576460752303423488L
        private const val ID_MASK_ORG_USER = 4611686018427387904L
    }
}
