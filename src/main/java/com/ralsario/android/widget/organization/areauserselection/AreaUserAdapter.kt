/*
 * Shows area users in a RecyclerView list with a checkmark for selected users and a colored
 * indicator and status text based on how many areas each user has. setUsersAndSelection stores the
 * list and keeps the caller's own set object, so any selection changes made here are visible to
 * the caller. A row click goes from the holder's onClick to notifyItemClicked. That method asks
 * the listener whether to allow the change, updates selectedOrgUserIds, and calls
 * notifyItemChanged so onBindViewHolder redraws the checkmark.
 */
package com.ralsario.android.widget.organization.areauserselection

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.iconrendering.IconRenderer

class AreaUserAdapter : RecyclerView.Adapter<AreaUserAdapter.OrgUserViewHolder>() {

    /**
     * Returning false vetoes the selection change; when no listener is set, every change is
     * allowed because null is not equal to false.
     */
    interface Listener {
        /**
         * Allow the user to disallow the item from changing
         */
        fun onOrgUserSelectionChanged(areaUser: AreaUserData, selected: Boolean): Boolean
    }

    /**
     * Both drawables are loaded once per adapter and shared by every row; the !! throws if a
     * resource cannot be loaded.
     */
    private val hasAreasDrawable: Drawable = ContextCompat.getDrawable(Application.getInstance(), R.drawable.indicator_is_assigned)!!
    private val hasNoAreasDrawable: Drawable = ContextCompat.getDrawable(Application.getInstance(), R.drawable.indicator_not_assigned)!!

    private var items: List<AreaUserData>? = null
    /**
     * Holds orgUserId strings, not the numeric id used for stable item ids.
     */
    var selectedOrgUserIds: MutableSet<String> = HashSet(0)

    var listener: Listener? = null

    init {
        // Stable ids rely on getItemId returning a distinct orgUser.id for each row.
        setHasStableIds(true)
    }

    fun setUsersAndSelection(users: List<AreaUserData>?, selected: MutableSet<String>) {
        this.items = users
        this.selectedOrgUserIds = selected
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // A null list or an out-of-range position gives id 0.
        return get(position)?.orgUser?.id ?: 0
    }

    private operator fun get(position: Int): AreaUserData? {
        // getOrNull returns null instead of throwing, so positions like -1 are ignored by callers.
        return items?.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgUserViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.area_checkable_user, parent, false)
        val holder = OrgUserViewHolder(itemView)
        // The accent tint is applied once per holder when it is created, not on every bind.
        holder.checkmark.background = IconRenderer.getTintedDrawable(
            Application.getInstance().applicationContext,
            holder.checkmark.background,
            Application.getGlobalCache().company.getAccentColor()
        )
        return holder
    }

    override fun onBindViewHolder(holder: OrgUserViewHolder, position: Int) {
        val item = get(position) ?: return

        holder.fullName.text = item.orgUser.fullName

        val profileImage: Bitmap = Application.getGlobalCache().userIconCache
            .get(item.orgUser.orgUserId)
        holder.profileImage.setImageBitmap(profileImage)

        // INVISIBLE rather than GONE keeps the checkmark's space in the layout.
        holder.checkmark.visibility =
            if (selectedOrgUserIds.contains(item.orgUser.orgUserId)) View.VISIBLE else View.INVISIBLE

        // For numAreas 3, the 3 is passed both as the plural quantity and as the format argument.
        if (item.numAreas > 0) {
            holder.assignedIndicator.background = hasAreasDrawable
            holder.status.text = holder.itemView.resources
                .getQuantityString(R.plurals.area_assigned_to_num_areas, item.numAreas, item.numAreas)
        } else {
            holder.assignedIndicator.background = hasNoAreasDrawable
            holder.status.text = holder.itemView.resources
                .getText(R.string.unassigned)
        }
    }

    inner class OrgUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val profileImage: ImageView = itemView.findViewById(R.id.profile_image)
        val fullName: TextView = itemView.findViewById(R.id.full_name)
        val checkmark: ImageView = itemView.findViewById(R.id.checkmark)
        val assignedIndicator: View = itemView.findViewById(R.id.assigned_indicator)
        val status: TextView = itemView.findViewById(R.id.status)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition can be -1 while a layout is pending; get(-1) then returns null and
            // the click is ignored.
            notifyItemClicked(adapterPosition)
        }
    }

    fun notifyItemClicked(position: Int) {
        val item = get(position) ?: return

        val orgUserId = item.orgUser.orgUserId
        val isAreaUserSelected = selectedOrgUserIds.contains(orgUserId)

        // The listener is asked before the set changes; only an allowed change mutates the set and
        // rebinds that one row.
        if (isAreaUserSelected) {
            // Unselect
            if (listener?.onOrgUserSelectionChanged(item, false) != false) {
                // Listener allows the change
                selectedOrgUserIds.remove(orgUserId)
                notifyItemChanged(position)
            }
        } else {
            // Select
            if (listener?.onOrgUserSelectionChanged(item, true) != false) {
                // Listener allows the change
                selectedOrgUserIds.add(orgUserId)
                notifyItemChanged(position)
            }
        }
    }
}
