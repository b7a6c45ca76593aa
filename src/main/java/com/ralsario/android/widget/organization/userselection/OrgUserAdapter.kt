/*
 * Shows a list of OrgUser rows, each with a checkbox, and tracks the checked users by orgUserId in
 * selectedOrgUserIds. A checkbox change goes from the view holder's listener to
 * notifyToggleUserSelection. That method updates the set, recolors the row, informs the Listener
 * and rebinds the row. onBindViewHolder reads the same set to draw each row, and setOrgUsers
 * replaces the list and clears every selection.
 */
package com.ralsario.android.widget.organization.userselection

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.OrgUser
import com.ralsario.android.widget.IndeterminateCheckbox

class OrgUserAdapter : RecyclerView.Adapter<OrgUserAdapter.OrgUserViewHolder>() {
	var listener: Listener? = null

	private var items: List<OrgUser>? = null
	/**
	 * Read once from the global cache when the adapter is built.
	 */
	private val selectedUserBackground = Application.getGlobalCache().company.accentColorSemiTransparent
	val selectedOrgUserIds = HashSet<String>()

	init {
		// The IDs come from getItemId, which uses the user's id and falls back to 0 for a position
		// with no user.
		setHasStableIds(true)
	}

	fun setOrgUsers(users: List<OrgUser>?) {
		items = users
		selectedOrgUserIds.clear()
		notifyDataSetChanged()
	}

	override fun getItemId(position: Int): Long = get(position)?.id ?: 0L

	/**
	 * getOrNull yields null for any out-of-range position, including -1, so callers just bail out.
	 */
	private operator fun get(position: Int): OrgUser? = items?.getOrNull(position)

	override fun getItemCount(): Int = items?.count() ?: 0

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgUserViewHolder = OrgUserViewHolder(
		LayoutInflater.from(parent.context)
			.inflate(R.layout.user_list_item, parent, false)
	)

	override fun onBindViewHolder(holder: OrgUserViewHolder, position: Int) {
		val user = get(position) ?: return

		holder.userName.text = user.fullName
		holder.roleName.text = roleNameForRoleId(user.roleId)

		// Both the state and the background are set on each branch, because a recycled holder
		// still shows the previous row's look.
		if (selectedOrgUserIds.contains(user.orgUserId)) {
			holder.checkbox.state = IndeterminateCheckbox.State.CHECKBOX_CHECKED
			holder.itemView.setBackgroundColor(selectedUserBackground)
		} else {
			holder.checkbox.state = IndeterminateCheckbox.State.CHECKBOX_UNCHECKED
			holder.itemView.setBackgroundColor(Color.TRANSPARENT)
		}
	}

	private fun roleNameForRoleId(roleId: String): String {
		return Application.getGlobalCache().roles.getRoleName(roleId)
	}

	@Synchronized
	private fun notifyToggleUserSelection(position: Int, state: IndeterminateCheckbox.State, itemView: View) {
		val user = get(position) ?: return
		// A user with a null orgUserId cannot be selected, so the toggle is ignored.
		val orgUserId = user.orgUserId ?: return

		when (state) {
			IndeterminateCheckbox.State.CHECKBOX_CHECKED -> {
				selectedOrgUserIds.add(orgUserId)
				itemView.setBackgroundColor(selectedUserBackground)
				listener?.onOrgUserSelectionChanged(orgUserId, true)
			}
			IndeterminateCheckbox.State.CHECKBOX_UNCHECKED -> {
				selectedOrgUserIds.remove(orgUserId)
				itemView.setBackgroundColor(Color.TRANSPARENT)
				listener?.onOrgUserSelectionChanged(orgUserId, false)
			}
			// Returning here also skips notifyItemChanged, so the row is not rebound.
			IndeterminateCheckbox.State.CHECKBOX_INDETERMINATE -> {
				// Nothing to do in this case.
				return
			}
		}

		// Rebinding redraws the row from selectedOrgUserIds, which keeps the checkbox and the set
		// in agreement.
		notifyItemChanged(position)
	}

	interface Listener {
		fun onOrgUserSelectionChanged(userId: String, selected: Boolean)
	}

	inner class OrgUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IndeterminateCheckbox.Listener {
		val userName: TextView = itemView.findViewById(R.id.user_name)
		val roleName: TextView = itemView.findViewById(R.id.role_name)
		val checkbox: IndeterminateCheckbox = itemView.findViewById(R.id.indeterminate_checkbox)

		init {
			checkbox.setListener(this)
		}

		override fun valueChanged(state: IndeterminateCheckbox.State, tags: Set<String>) {
			// adapterPosition is -1 while the holder is detached, and get turns that into null.
			notifyToggleUserSelection(adapterPosition, state, itemView)
		}
	}
}
