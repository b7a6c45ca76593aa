/*
 * Feeds a RecyclerView navigation list from a flat list of NavItem rows. Expanding a row splices
 * its children in right after it, and collapsing first collapses expanded descendants, then
 * removes the children. Row clicks ask the listener's onSelect whether the row becomes checked.
 * Action-view clicks on expandable rows ask onExpand before toggling. Access to the backing list
 * is locked on the list itself, and each change is followed by a matching notify call.
 */
package com.ralsario.android.sales.universal.nav.drawer

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.trackAction

class NavAdapter(
    private val depthIndentSize: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order, with the children of an expanded item directly after it. The list
     * also serves as the lock for guarded access.
     */
    private val _items = mutableListOf<NavItem>()

    /**
     * Returns a copy, so callers can iterate over it while rows are inserted or removed.
     */
    val items: List<NavItem>
        get() = synchronized(_items) { ArrayList(_items) }

    /**===============================
     * PROPERTIES
     * ================================ */

    private var checkedItem: NavItem? = null
    /**
     * Index of checkedItem in _items when it was set, or NO_POSITION. Expanding or collapsing
     * rows can leave it stale, so the previously checked row is looked up again by item.
     */
    private var checkedItemPosition = RecyclerView.NO_POSITION
    /**
     * A null tint leaves the title and icon colors as they were inflated or last tinted.
     */
    private var checkedTint: ColorStateList? = null
    private var defaultTint: ColorStateList? = null

    /**===============================
     * Setup
     * ================================ */

    init {
        // Ids come from NavItem.uniqueId through getItemId, so the RecyclerView can keep row
        // identity across notifyDataSetChanged.
        setHasStableIds(true)
    }

    /**===============================
     * Setter
     * ================================ */

    fun setCheckedColor(@ColorInt color: Int) {
        checkedTint = ColorStateList.valueOf(color)
        // Every row is rebound because the new tint may apply to any of them.
        notifyDataSetChanged()
    }

    fun setDefaultColor(@ColorInt color: Int) {
        defaultTint = ColorStateList.valueOf(color)
        notifyDataSetChanged()
    }

    /**===============================
     * Callbacks
     * ================================ */

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        /**
         * @return If true, mark its the item selected
         */
        fun onSelect(item: NavItem): Boolean

        /**
         * expanded is the state the row would move to, and returning false cancels the toggle.
         */
        fun onExpand(item: NavItem, expanded: Boolean): Boolean
    }

    /**===============================
     * Adapter
     * ================================ */

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position gives VIEW_TYPE_NONE, which onCreateViewHolder rejects with an
        // error.
        val item = getItem(position) ?: return VIEW_TYPE_NONE
        return if (item.isDivider) VIEW_TYPE_DIVIDER else VIEW_TYPE_NAV_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_NAV_ITEM -> {
                // The root of item_nav must be a NavItemView, or the cast throws.
                val nav = LayoutInflater.from(parent.context).inflate(R.layout.item_nav, parent, false) as NavItemView
                return ViewHolder(nav)
            }

            VIEW_TYPE_DIVIDER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nav_divider, parent, false)
                return DividerViewHolder(view)
            }

            else -> error("Unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(rawHolder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        // Divider rows are held by DividerViewHolder and need no binding, and casting one to
        // ViewHolder below would fail.
        if (item.isDivider) return

        val holder = rawHolder as ViewHolder

        // Indent
        holder.indent.layoutParams = holder.indent.layoutParams.also {
            // For example, with depthIndentSize 24 and depth 2 the spacer is 48 wide, while a row
            // at depth 0 gets no indent.
            it.width = depthIndentSize * item.depth
        }

        // Icon
        @DrawableRes val iconId = item.icon
        // An icon id of 0 means no icon, so the view is hidden instead of loaded.
        if (iconId == 0) {
            holder.icon.visibility = View.GONE
        } else {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageResource(iconId)
        }

        // Title
        holder.title.setText(item.title)

        // Action view
        val actionView = item.actionView
        // Cleared first because a recycled holder may still contain another item's action view.
        holder.actionView.removeAllViews()
        if (actionView != null) {
            // A view can have only one parent, so it is detached from the holder that showed it
            // before, since addView throws for a view that already has a parent.
            val actionViewParent = actionView.getParent()
            if (actionViewParent != null) {
                (actionViewParent as ViewGroup).removeView(actionView)
            }
            holder.actionView.addView(actionView)
        }
        holder.navView.expanded = item.isExpanded

        // Selected / default tint
        val isChecked = item == checkedItem
        // The match uses equals, so any item equal to checkedItem is drawn as checked.
        holder.navView.setChecked(isChecked)
        val tint = if (isChecked) checkedTint else defaultTint
        if (tint != null) {
            holder.title.setTextColor(tint)
            holder.icon.drawable?.let {
                DrawableCompat.setTintList(it, tint)
            }
        }

        // Visibility
        if (item.isVisible) {
            holder.navView.visibility = View.VISIBLE
            // Hidden rows also get zero height so they take no space. Rows that become visible
            // again after recycling get wrap_content back.
            holder.navView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            holder.navView.visibility = View.GONE
            holder.navView.layoutParams.height = 0
        }
        holder.navView.requestLayout()
    }

    override fun getItemCount(): Int {
        return _items.size
    }

    override fun getItemId(position: Int): Long {
        // Positions outside the list get ID_NONE.
        return getItem(position)?.uniqueId ?: ID_NONE
    }

    inner class ViewHolder(var navView: NavItemView) : RecyclerView.ViewHolder(navView), View.OnClickListener {
        val indent = navView.findViewById<Space>(R.id.space)
        val icon = navView.findViewById<ImageView>(R.id.image_icon)
        val title = navView.findViewById<CheckedTextView>(R.id.text_title)
        val actionView = navView.findViewById<FrameLayout>(R.id.layout_action_view)

        init {
            navView.setOnClickListener(this)
            actionView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The position is read at click time. NO_POSITION means the holder was removed or its
            // data is pending an update, so the click is dropped.
            val adapterPosition = adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // An identity check tells the action-view frame apart from the rest of the row.
                if (view === actionView) {
                    notifyActionViewClick(adapterPosition)
                } else {
                    notifyItemClick(adapterPosition)
                }
            }
        }
    }

    class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Java monitors are reentrant, so getItem can call this while it already holds the lock.
     */
    private fun inBounds(position: Int): Boolean = synchronized(_items) {
        position >= 0 && position < _items.size
    }

    private fun getItem(position: Int): NavItem? = synchronized(_items) {
        if (inBounds(position)) _items[position] else null
    }

    /**===============================
     * Notify index
     * ================================ */

    private fun notifyItemClick(position: Int) {
        trackAction("navAdapterNotifyItemClick")
        // Nothing happens when no listener is set or the position has gone out of range.
        val item = listener?.takeIf { inBounds(position) }?.let { getItem(position) } ?: return
        if (listener!!.onSelect(item)) {
            setCheckedItem(item)
        }
    }

    private fun notifyActionViewClick(position: Int) {
        trackAction("navAdapterNotifyActionViewClick")
        val item = getItem(position) ?: return
        if (!item.isExpandable) return
        // Only clicks that pass the expandable check reach this point, so these clicks are tracked
        // twice under the same name.
        trackAction("navAdapterNotifyActionViewClick")
        listener?.also {
            // Returning false leaves the row unchanged, and with no listener set the toggle always
            // happens.
            if (!it.onExpand(item, !item.isExpanded)) return
        }
        toggleExpansion(item, position)
    }

    /**===============================
     * Items
     * ================================ */

    fun setItems(items: List<NavItem>) {
        // The list is replaced wholesale, but checkedItem is kept. It therefore still shows as
        // checked if an equal item is in the new list.
        synchronized(_items) {
            _items.clear()
            _items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**===============================
     * Expand / collapse
     * ================================ */

    private fun toggleExpansion(item: NavItem, position: Int) {
        // Rows with no children are never toggled.
        val children = item.children ?: return
        if (item.isExpanded) {
            collapse(item, children, position)
        } else {
            expand(item, children, position)
        }
    }

    /**
     * Remembers the expanded rows so they can be expanded again later: save takes the snapshot,
     * restore calls expand on each saved node, and clear drops the snapshot.
     */
    inner class ExpandRestorer {
        private var expanded: Collection<NavSearch.SearchResult>? = null

        private val expandedItems: Collection<NavSearch.SearchResult>
            get() = NavSearch.all(items) { it.isExpanded }

        fun save() {
            expanded = expandedItems
        }

        fun restore() {
            val copy = expanded ?: return
            // expand skips nodes that are absent from the list or already flagged expanded, so a
            // saved child is only expanded if its parent is already in the expanded state by then.
            copy.forEach {
                expand(it.node)
            }
        }

        fun clear() {
            expanded = null
        }

        fun restoreAndClear() {
            restore()
            clear()
        }
    }

    fun expand(item: NavItem) {
        val position: Int
        val target: NavItem
        synchronized(_items) {
            // The item is found by equals, and the instance stored in the list is the one
            // expanded.
            position = _items.indexOf(item)
            if (position == -1) return
            target = _items[position]
        }
        // Already-expanded rows are skipped so their children are never inserted twice.
        if (target.isExpanded) return
        val children = target.children ?: return
        expand(target, children, position)
    }

    @Synchronized
    private fun expand(item: NavItem, children: Collection<NavItem>, position: Int) {
        item.isExpanded = true
        synchronized(_items) {
            // Children go directly below the parent, so a parent at 3 with 2 children puts them at
            // 4 and 5.
            _items.addAll(position + 1, children)
        }
        // The parent row is rebound so its expanded state is redrawn.
        notifyItemChanged(position)
        notifyItemRangeInserted(position + 1, children.size)
    }

    @Synchronized
    private fun collapse(item: NavItem, children: Collection<NavItem>, position: Int) {
        // Expanded descendants are removed first, so that exactly children.size rows follow the
        // parent. For example, with a parent at 2 whose child A is expanded with 3 children, A's
        // children go first, leaving A and its sibling at 3 and 4.
        children.filter { it.isExpanded }.forEach { child ->
            val childPosition = synchronized(_items) { _items.indexOf(child) }
            val grandChildren = child.children
            if (childPosition != -1 && grandChildren != null) collapse(child, grandChildren, childPosition)
        }
        item.isExpanded = false
        synchronized(_items) {
            repeat(children.size) {
                // The removal always uses the same index because each removal shifts the next
                // child up into place.
                _items.removeAt(position + 1)
            }
        }
        notifyItemChanged(position)
        notifyItemRangeRemoved(position + 1, children.size)
    }

    /**===============================
     * Items
     * ================================ */

    fun changeItem(itemToChange: NavItem?) {
        // indexOf returns -1, which equals NO_POSITION, for items that are not in the list, so
        // they are ignored.
        val position = if (itemToChange == null) RecyclerView.NO_POSITION
        else _items.indexOf(itemToChange)
        if (position == RecyclerView.NO_POSITION) return
        notifyItemChanged(position)
    }

    /**===============================
     * Selection
     * ================================ */

    fun updateCheckedItem() = setCheckedItem(checkedItem)

    fun setCheckedItem(item: NavItem?) {
        // The previously checked row is found at its current position and rebound as unchecked.
        val oldPosition = checkedItem?.let { synchronized(_items) { _items.indexOf(it) } } ?: RecyclerView.NO_POSITION

        synchronized(_items) {
            // An item that is not in the list clears the selection. Otherwise the list's own equal
            // instance is stored.
            checkedItemPosition = if (item == null) RecyclerView.NO_POSITION else _items.indexOf(item)
            checkedItem = if (checkedItemPosition == RecyclerView.NO_POSITION) null else _items[checkedItemPosition]
        }

        // The old and new positions may be the same, in which case that row is simply rebound
        // twice.
        if (oldPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldPosition)
        }

        if (checkedItemPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(checkedItemPosition)
        }
    }

    fun removeItem(itemToRemove: NavItem) {
        synchronized(_items) {
            _items.remove(itemToRemove)
            // Every row is rebound after a removal, even when the item was not in the list.
            notifyDataSetChanged()
        }
    }

    companion object {

        private const val ID_NONE = 0L

        /**
         * Types
         */
        private const val VIEW_TYPE_NONE = -1
        /**
         * Only these two types are ever inflated, while NONE marks a position outside the list.
         */
        private const val VIEW_TYPE_DIVIDER = 0
        private const val VIEW_TYPE_NAV_ITEM = 1
    }
}
