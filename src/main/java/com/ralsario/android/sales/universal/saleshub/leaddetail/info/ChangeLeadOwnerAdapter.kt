/*
 * Shows an alphabetically sorted list of org users to pick a lead owner from. Each row shows a
 * profile icon and a role name, and the selected row shows a checkmark. setData sorts the users
 * and builds a parallel list of index letters, which onBindViewHolder reads by position. A row
 * click records the chosen user and redraws every row. INameableAdapter lets the material
 * scrollbar show each row's initial.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.OrgUser
import com.ralsario.android.util.Log
import com.ralsario.android.util.iconrendering.IconRenderer
import com.turingtechnologies.materialscrollbar.INameableAdapter

class ChangeLeadOwnerAdapter :
        RecyclerView.Adapter<ChangeLeadOwnerAdapter.UserViewHolder>(),
        INameableAdapter {

    /**
     * Has one entry per sorted user, in the same order as usersData. It holds the initial for the
     * first user of each letter group and a blank for every other user.
     */
    private var alphaIndexLabels: MutableList<Char>? = null

    private var selectedUser: OrgUser? = null

    private var selectedUserId: String? = null

    private var usersData: List<OrgUser>? = null

    private val blankChar = ' '

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val context = parent.context
        val layoutId = R.layout.lead_change_owner_item
        val layout = LayoutInflater.from(context).inflate(layoutId, parent, false) as RelativeLayout
        val viewHolder = UserViewHolder(layout)
        // The holder is tinted once, when it is created, with the company accent colour, so a
        // recycled holder keeps its tint when it is rebound.
        viewHolder.checkmark.background = IconRenderer.getTintedDrawable(
                Application.getInstance().applicationContext,
                viewHolder.checkmark.background,
                Application.getGlobalCache().company.getAccentColor()
        )
        return viewHolder
    }

    override fun getItemCount(): Int {
        return usersData?.size ?: 0
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = usersData?.get(position) ?: return
        holder.name.text = user.fullName
        val icon: Bitmap = Application.getGlobalCache().userIconCache.get(user.userId)
        holder.profileImage.setImageBitmap(icon)
        holder.role.text = Application.getGlobalCache().roles.getRoleName(user.roleId)
        holder.checkmark.visibility = if (user.orgUserId == selectedUserId) View.VISIBLE else View.INVISIBLE
        holder.alphaIndexLabel.text = alphaIndexLabels?.get(position).toString()
    }

    /**
     * This only decides which row shows the checkmark. getSelectedUser still returns the last
     * clicked user, or null before any click. The change appears once the adapter is refreshed,
     * for example by setData.
     */
    fun setSelectedUser(userId: String) {
        selectedUserId = userId
    }

    fun getSelectedUser() = selectedUser

    /**
     * Example: Adam, alice and Bob sort in that order, and secondary strength ignores case, so
     * Adam and alice share a group and the labels become 'A', ' ', 'B'. A user with a null
     * fullName gets a blank label.
     */
    fun setData(users: Set<OrgUser>) {
        val usersCompare = CompareOrgUsers()
        usersData = users.sortedWith(usersCompare)

        alphaIndexLabels = ArrayList()

        // Only the first user of each initial letter gets a label
        var prevOrgUser: OrgUser? = null
        for (thisOrgUser in usersData ?: emptyList()) {
            if (prevOrgUser != null) {
                // The list is already sorted, so this is negative where a new initial starts and
                // zero inside a group.
                if (usersCompare.compareByFirstLetter(prevOrgUser, thisOrgUser) < 0) {
                    alphaIndexLabels?.add(thisOrgUser.fullName?.first() ?: blankChar)
                } else {
                    alphaIndexLabels?.add(blankChar)
                }
            } else {
                alphaIndexLabels?.add(thisOrgUser.fullName?.first() ?: blankChar)
            }
            prevOrgUser = thisOrgUser
        }
        notifyDataSetChanged()
    }

    /**
     * Returns '?' when there is no data or the user has no full name.
     */
    override fun getCharacterForElement(element: Int): Char {
        return usersData?.get(element)?.fullName?.toCharArray()?.get(0) ?: '?'
    }

    inner class UserViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val alphaIndexLabel: TextView = itemView.findViewById(R.id.text_view_alphabetical_index_label)
        val profileImage: ImageView = itemView.findViewById(R.id.image_view_owner_change_user_profile)
        val name: TextView = itemView.findViewById(R.id.text_view_owner_change_name_user)
        val role: TextView = itemView.findViewById(R.id.text_view_owner_change_user_role)
        val checkmark: ImageView = itemView.findViewById(R.id.button_owner_change_user_selected)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is -1 once the holder is unbound. getOrNull then yields null, which
         * clears the selected id and logs the state instead of crashing. The full refresh below
         * hides the old row's checkmark as it shows the new one.
         */
        override fun onClick(v: View?) {
            selectedUser = usersData?.getOrNull(adapterPosition)
            selectedUserId = selectedUser?.orgUserId
            if (selectedUser == null) {
                Log.exception(IllegalStateException("No user at index $adapterPosition. " +
                        "usersData.size = ${usersData?.size}"))
            }
            notifyDataSetChanged()
        }
    }
}
