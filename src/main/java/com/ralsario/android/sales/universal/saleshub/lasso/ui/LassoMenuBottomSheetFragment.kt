/*
 * Shows a bottom-sheet menu for the leads picked by a map lasso, reading the selection from the
 * activity-scoped MapSharedViewModel and writing permission flags into LassoMenuViewModel, whose
 * LiveData the bound layout observes. Two RecyclerView adapters show the lassoed statuses and
 * owners from the shared list items. Tapping a status toggles counts on every owner holding it,
 * and tapping an owner toggles all its statuses. Each adapter then updates the other, and the lead
 * count and buttons are recomputed. Menu actions go to a LassoMenuViewListener, the parent
 * MapContainerFragment. EventBus sync events reload manageable offices and re-evaluate area
 * management.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLassoMenuBinding
import com.ralsario.android.sales.universal.databinding.LassoMenuOwnerItemBinding
import com.ralsario.android.sales.universal.databinding.LassoMenuStatusBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.interfaces.User
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.sales.universal.profilesync.Roles
import com.ralsario.android.sales.universal.saleshub.lasso.LassoMenuOwnersUIModel
import com.ralsario.android.sales.universal.saleshub.lasso.LassoMenuStatusUIModel
import com.ralsario.android.sales.universal.saleshub.lasso.OwnerSelectedStatus
import com.ralsario.android.sales.universal.saleshub.lasso.viewmodels.LassoMenuViewModel
import com.ralsario.android.sales.universal.saleshub.map.MapContainerFragment
import com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel
import com.ralsario.android.util.extensions.getAccentColor
import com.ralsario.android.util.extensions.getPrimaryColor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val ROUTE_CREATE_NEW = 0

/**
 * Largest lassoed selection, and largest count of the user's own normal-status leads, for which
 * shouldShowRouteOption offers the route option.
 */
const val ROUTE_THRESHOLD = 23

/**
 * Implements CoroutineScope through MainScope, so the bare launch calls in the status view holders
 * run on the main dispatcher rather than in lifecycleScope.
 */
class LassoMenuBottomSheetFragment : Fragment(),
    CoroutineScope by MainScope() {
    /**
     * Activity-scoped, so the selection, status items and owner items are the same objects the map
     * side uses; both adapters mutate them in place.
     */
    private val sharedViewModel: MapSharedViewModel by activityViewModels()
    internal val lassoMenuViewModel: LassoMenuViewModel by viewModels()

    /**
     * Set in onActivityCreated and cleared in onDestroyView; every action calls it with ?. so
     * callbacks arriving without a view are dropped.
     */
    internal var listener: LassoMenuViewListener? = null
    /**
     * Held by the fragment rather than the binding, so both adapters survive view recreation and
     * can call into each other.
     */
    private val statusIconsAdapter: StatusIconsAdapter by lazy { StatusIconsAdapter() }
    private val ownersAdapter: LeadOwnersAdapter by lazy { LeadOwnersAdapter() }
    private var lassoMenuBinding: FragmentLassoMenuBinding? = null

    /**
     * Height of the root view in pixels, or 0 when there is no view or it has not been laid out
     * yet.
     */
    val expandedHeight: Int
        get() = view?.height ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime, paired with unregister in onDestroy, so
        // sync events can arrive while no view exists; the handlers only set view model state
        // then.
        EventBus.getInstance().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates through a clone of the inflater themed with the value getAccentColor returns,
        // so the menu's widgets take that theme instead of the container's.
        val contextThemeWrapper = ContextThemeWrapper(requireActivity(), requireContext().getAccentColor())
        val localInflater = inflater.cloneInContext(contextThemeWrapper)

        lassoMenuBinding = DataBindingUtil.inflate(
            localInflater,
            R.layout.fragment_lasso_menu,
            container,
            false
        )
        // Binding variables are set before the view is returned; lifecycleOwner lets the layout
        // observe the LiveData flags held in lassoMenuViewModel.
        lassoMenuBinding?.handler = LassoMenuHandler()
        lassoMenuBinding?.viewModel = lassoMenuViewModel
        lassoMenuBinding?.lifecycleOwner = this
        setupView()
        // Flags are computed once from the current selection here; refreshData and the adapters'
        // click paths recompute them later.
        updateActionButtons()
        return lassoMenuBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Precondition: this fragment must be a child of MapContainerFragment, otherwise this cast
        // throws.
        listener = parentFragment as MapContainerFragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
        // Dropping the binding stops the fragment from holding the destroyed view; later binding
        // access goes through ?. and does nothing.
        lassoMenuBinding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(this)
    }

    private fun setupView() {
        updateModifiableCount()
        lassoMenuBinding?.selectedStatusList?.setHasFixedSize(true)
        lassoMenuBinding?.selectedStatusList?.adapter = statusIconsAdapter
        lassoMenuBinding?.leadOwnersList?.setHasFixedSize(true)
        lassoMenuBinding?.leadOwnersList?.adapter = ownersAdapter
    }

    private fun updateModifiableCount() {
        val count = sharedViewModel.modifiableList.size
        // Grouped count, for example 1234 becomes "1,234" in the default locale; the singular
        // string is used for 0 or 1 and the plural above 1.
        val strCount = String.format("%,d", count)
        lassoMenuBinding?.leadsCount?.text = if (count > 1) {
            getString(R.string.lassoed_leads_count, strCount)
        } else {
            getString(R.string.lassoed_lead_count, strCount)
        }
    }

    private fun updateActionButtons() {
        // Area management needs the menu not to come from area info as well as the checks below;
        // with isFromAreaInfo true the flag is false whatever the permissions.
        if (!sharedViewModel.isFromAreaInfo && shouldShowAreaManagement(sharedViewModel.manageableOffices)) {
            lassoMenuViewModel.hasAreaManagementPermission.value = true
        } else {
            lassoMenuViewModel.hasAreaManagementPermission.value = false
        }
        lassoMenuViewModel.canChangeStatus.value = canChangeStatus()
        lassoMenuViewModel.hasRoutePermission.value = shouldShowRouteOption()
        lassoMenuViewModel.hasDeletePermission.value = canDeleteLeads()
        lassoMenuViewModel.hasChangeOwnershipPermission.value = hasChangeOwnerPermission()
    }

    private fun shouldShowAreaManagement(manageableOffices: List<OrgUnit>): Boolean {
        // True only when the user holds MANAGE_AREAS, at a permission level of 3 or lower, and at
        // least one office is manageable.
        return Application.getGlobalCache().loggedInUserHasPermission(Roles.Permission.MANAGE_AREAS) &&
            Application.getGlobalCache().loggedInUserPermissionLevel(Roles.Permission.MANAGE_AREAS) <= 3 &&
            manageableOffices.isNotEmpty()
    }


    /**
     * Both sync handlers reload manageable offices in lifecycleScope and re-evaluate only the area
     * flag; unlike updateActionButtons they do not consult isFromAreaInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrganizationSyncCompleted(@Suppress("UNUSED_PARAMETER") event: SyncEvents.OrgUsersChangedEvent) {
        lifecycleScope.launch {
            sharedViewModel.updateManageableOffices()
            val manageableOffices = sharedViewModel.manageableOffices
            lassoMenuViewModel.hasAreaManagementPermission.value = shouldShowAreaManagement(manageableOffices)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileDataChangedEvent(@Suppress("UNUSED_PARAMETER") event: SyncEvents.ProfileDataChangedEvent) {
        lifecycleScope.launch {
            sharedViewModel.updateManageableOffices()
            val manageableOffices = sharedViewModel.manageableOffices
            lassoMenuViewModel.hasAreaManagementPermission.value = shouldShowAreaManagement(manageableOffices)
        }
    }

    /**
     * Host entry point for a changed selection: stores where the menu was opened from, recounts
     * leads, recomputes buttons and rebinds both lists in full from the shared list items.
     */
    fun refreshData(isFromAreaInfo: Boolean = false) {
        sharedViewModel.isFromAreaInfo = isFromAreaInfo
        updateModifiableCount()
        updateActionButtons()
        ownersAdapter.notifyDataSetChanged()
        statusIconsAdapter.notifyDataSetChanged()
    }

    /**
     * Used by adapter clicks after they toggle counts; leaves list notification to the adapters,
     * which have already notified themselves.
     */
    private fun refreshView() {
        updateModifiableCount()
        updateActionButtons()
    }

    private fun hasChangeOwnerPermission(): Boolean {
        // Owner change is offered when any lassoed lead is managed and has a normal-type status;
        // an empty selection gives false.
        return sharedViewModel.modifiableList.any { it.isManaged && it.status.isTypeNormal }
    }

    private fun canChangeStatus(): Boolean {
        return sharedViewModel.modifiableList.any { it.isEditable }
    }

    private fun canDeleteLeads(): Boolean {
        // Delete needs the batch-delete permission plus at least one editable lead, the same test
        // that enables status change.
        return Application.getGlobalCache().loggedInUserHasPermission(Roles.Permission.BATCH_DELETE_LEADS) && canChangeStatus()
    }

    /**
     * Example: 24 lassoed leads return false at once; 10 lassoed with none owned by the user in a
     * normal status give 0, outside 1..23, so false; 3 owned give true.
     */
    private fun shouldShowRouteOption(): Boolean {
        val totalLeadCount = sharedViewModel.modifiableList.size
        if (totalLeadCount > ROUTE_THRESHOLD) return false
        val routableLeadCount = sharedViewModel.modifiableList
            .filter { it.status.isTypeNormal && it.ownerId == LoggedInUser.getInstance().userId }
            .size
        return routableLeadCount in 1..ROUTE_THRESHOLD
    }

    /**
     * Callbacks the host runs for each menu action; onClickMenuButton follows every status or
     * owner toggle.
     */
    interface LassoMenuViewListener {
        fun changeStatus()
        fun assignArea()
        fun onLassoMenuDismissed()
        fun changeOwner()
        fun onClickMenuButton()
        fun hideLassoMenu()
        fun showRouteList(withLassoAction: Boolean)
        fun showRouteDetail(newRoute: Route)
    }

    /**
     * Binds one icon per item of sharedViewModel.lassoedStatusListItems by position; an icon looks
     * selected while the sum of countOwned over its owners is above 0.
     */
    inner class StatusIconsAdapter : RecyclerView.Adapter<StatusIconsAdapter.ViewHolder>() {
        init {
            // Stable ids need every status id to be non-null and distinct; getItemId throws on a
            // null id.
            @Suppress("LeakingThis")
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return sharedViewModel.lassoedStatusListItems[position].status.id!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = DataBindingUtil.inflate<LassoMenuStatusBinding>(
                LayoutInflater.from(parent.context),
                R.layout.lasso_menu_status,
                parent,
                false
            )
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return sharedViewModel.lassoedStatusListItems.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = sharedViewModel.lassoedStatusListItems[position]
            holder.bindItem(item)
        }

        /**
         * Copies an owner's per-status modifiedCount into that owner's entry on each status item
         * it appears in. The return inside forEach leaves the whole method, so the first status
         * with no matching OwnerSelectedStatus stops later copies and skips notifyDataSetChanged.
         */
        fun refreshItems(ownerId: String, ownedStatusItems: Set<OwnerSelectedStatus>) {
            val statusModels = sharedViewModel.lassoedStatusListItems.filter { listItem ->
                listItem.owners.any { it.ownerUserId == ownerId } }
            statusModels.forEach { model ->
                val updatedCount =
                    ownedStatusItems.firstOrNull { it.statusId == model.status.statusId }?.modifiedCount
                        ?: return
                model.owners
                    .firstOrNull { it.ownerUserId == ownerId }
                    ?.countOwned = updatedCount
            }
            notifyDataSetChanged()
        }

        inner class ViewHolder(val binding: LassoMenuStatusBinding) :
            RecyclerView.ViewHolder(binding.root), View.OnClickListener {

            init {
                binding.lassoMenuStatusIcon.setOnClickListener(this)
            }

            fun bindItem(statusItem: LassoMenuStatusUIModel) {
                // Recomputed on every bind so it matches the owners' current counts; onClick reads
                // this value to decide the toggle direction.
                statusItem.displayedCount = statusItem.owners.sumBy { it.countOwned }
                binding.lassoMenuStatusCount.text = String.format("%,d", statusItem.displayedCount)
                val imageSize = resources.getDimensionPixelSize(R.dimen.lassoStatusIconSize)
                // Icon styling is launched on the fragment's MainScope, so it runs on the main
                // thread after this bind has returned.
                launch {
                    binding.lassoMenuStatusIcon.iconSize = imageSize
                    if (statusItem.displayedCount > 0) {
                        markAsSelected(statusItem.status)
                    } else {
                        markAsUnselected(statusItem.status)
                    }
                }
            }

            /**
             * Selected look: white glyph on a fill in the status color, no stroke, black count.
             */
            fun markAsSelected(leadStatus: LeadStatus) {
                binding.lassoMenuStatusIcon.iconTint = ColorStateList.valueOf(Color.WHITE)
                binding.lassoMenuStatusIcon.setBackgroundTintList(ColorStateList.valueOf(leadStatus.color))
                binding.lassoMenuStatusCount.setTextColor(Color.BLACK)
                binding.lassoMenuStatusIcon.setStrokeWidthResource(R.dimen.dimen_0)
            }

            /**
             * Unselected look: glyph and stroke in the status color on a white fill, gray count.
             */
            fun markAsUnselected(leadStatus: LeadStatus) {
                binding.lassoMenuStatusIcon.iconTint = ColorStateList.valueOf(leadStatus.color)
                binding.lassoMenuStatusIcon.setStrokeWidthResource(R.dimen.dimen_size_1)
                binding.lassoMenuStatusIcon.strokeColor = ColorStateList.valueOf(leadStatus.color)
                binding.lassoMenuStatusIcon.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE))
                binding.lassoMenuStatusCount.setTextColor(ContextCompat.getColor(requireContext(), R.color.sr_gray))
            }

            override fun onClick(v: View) {
                // Ignored while there are no owner items, since the owner list could not mirror
                // the toggle.
                if (sharedViewModel.lassoedOwnersListItems.isEmpty()) return
                val clickedItem = sharedViewModel.lassoedStatusListItems[adapterPosition]
                // Toggle: at 0 every owner gets back its unmodifiedCount, otherwise every owner is
                // cleared. For example, owners with 4 and 2 unmodified leads go from 0 to 6
                // selected, and a second tap returns them to 0.
                if (clickedItem.displayedCount <= 0) {
                    for (owner in clickedItem.owners) {
                        owner.countOwned = owner.unmodifiedCount
                    }
                } else {
                    for (owner in clickedItem.owners) {
                        owner.countOwned = 0
                    }
                }
                notifyItemChanged(adapterPosition)
                clickedItem.displayedCount = clickedItem.owners.sumBy { it.countOwned }
                // Mirrors the toggle onto the owner list, which also recounts leads and recomputes
                // the buttons.
                ownersAdapter.refreshOwnersForStatus(clickedItem.owners.map { it.ownerUserId }, clickedItem.displayedCount > 0, clickedItem.status.statusId)
                listener?.onClickMenuButton()
            }
        }
    }

    /**
     * Binds one button per item of lassoedOwnersListItems; an owner is highlighted while the sum
     * of modifiedCount over its statuses is above 0.
     */
    private inner class LeadOwnersAdapter : RecyclerView.Adapter<LeadOwnersAdapter.ViewHolder>() {
        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return sharedViewModel.lassoedOwnersListItems[position].id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = DataBindingUtil.inflate<LassoMenuOwnerItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.lasso_menu_owner_item,
                parent,
                false
            )
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int = sharedViewModel.lassoedOwnersListItems.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bindedItem = sharedViewModel.lassoedOwnersListItems[position]
            holder.bindItem(bindedItem)
        }

        /**
         * For each listed owner holding the status, sets it to completeCount when selecting or 0
         * when clearing; every listed owner is then re-summed, even one without that status.
         */
        fun refreshOwnersForStatus(ownerIds: List<String?>, markSelected: Boolean, statusId: String?) {
            val ownerModels = sharedViewModel.lassoedOwnersListItems.filter { ownerIds.contains(it.owner?.userId) }
            ownerModels.forEach { model ->
                val selectedStatus = model.selectedStatusItems.firstOrNull { it.statusId == statusId }
                if (selectedStatus != null) {
                    if (markSelected) {
                        selectedStatus.modifiedCount = selectedStatus.completeCount
                    } else {
                        selectedStatus.modifiedCount = 0
                    }
                }
                model.displayedCount = model.selectedStatusItems.sumBy { it.modifiedCount }
            }
            refreshView()
            notifyDataSetChanged()
        }

        private inner class ViewHolder(private val binding: LassoMenuOwnerItemBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

            init {
                binding.root.setOnClickListener(this)
            }

            fun bindItem(lassoedOwner: LassoMenuOwnersUIModel) {
                // Recomputed before the null-owner return, so the count stays current even when no
                // text is bound.
                lassoedOwner.displayedCount = lassoedOwner.selectedStatusItems.sumBy { it.modifiedCount }
                val owner = lassoedOwner.owner ?: return
                // The logged-in user's own entry shows a fixed label and the primary color instead
                // of the owner's name and color.
                if (owner.userId == LoggedInUser.getInstance().userId) {
                    binding.lassoMenuOwnerItemBtName.text = getString(R.string.my_leads_lasso)
                } else {
                    binding.lassoMenuOwnerItemBtName.text = owner.fullName
                }
                if (lassoedOwner.displayedCount > 0) {
                    markButton(owner)
                } else {
                    unMarkButton(lassoedOwner)
                }
                binding.executePendingBindings()
            }

            override fun onClick(v: View) {
                if (sharedViewModel.lassoedOwnersListItems.isEmpty()) return
                val clickedItem = sharedViewModel.lassoedOwnersListItems[adapterPosition]
                val ownerId = clickedItem.owner?.userId ?: return
                // Toggle: an owner at 0 selects all its leads, so statuses with 5 and 3 complete
                // give 8; any other count clears every status to 0.
                if (clickedItem.displayedCount <= 0) {
                    var modifiedCount = 0
                    clickedItem.selectedStatusItems.forEach {
                        it.modifiedCount = it.completeCount
                        modifiedCount += it.completeCount
                    }

                    clickedItem.displayedCount = modifiedCount
                } else {
                    clickedItem.selectedStatusItems.forEach { it.modifiedCount = 0 }
                    clickedItem.displayedCount = 0
                }
                notifyItemChanged(adapterPosition)
                // Pushes the new per-status counts to the status icons, then recounts leads and
                // recomputes the buttons.
                statusIconsAdapter.refreshItems(ownerId, clickedItem.selectedStatusItems)
                refreshView()
                listener?.onClickMenuButton()
            }

            private fun markButton(owner: User) {
                // An owner with no color falls back to 0, which is a fully transparent tint.
                binding.lassoMenuOwnerItemBtName.setBackgroundTintList(
                    if (owner.userId == LoggedInUser.getInstance().userId)
                         ColorStateList.valueOf(requireContext().getPrimaryColor())
                    else ColorStateList.valueOf(owner.colorAsInteger ?: 0)
                )
                binding.lassoMenuOwnerItemBtName.setTextColor(Color.WHITE)
                binding.lassoMenuOwnerItemBtName.setStrokeWidthResource(R.dimen.dimen_0)
            }

            private fun unMarkButton(lassoedOwner: LassoMenuOwnersUIModel) {
                binding.lassoMenuOwnerItemBtName.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE))
                val owner = lassoedOwner.owner
                if (owner?.userId == LoggedInUser.getInstance().userId) {
                    binding.lassoMenuOwnerItemBtName.setTextColor(requireContext().getPrimaryColor())
                    binding.lassoMenuOwnerItemBtName.setStrokeWidthResource(R.dimen.dimen_size_1)
                    binding.lassoMenuOwnerItemBtName.setStrokeColor(ColorStateList.valueOf(requireContext().getPrimaryColor()))
                } else {
                    binding.lassoMenuOwnerItemBtName.setTextColor(owner?.colorAsInteger ?: 0)
                    binding.lassoMenuOwnerItemBtName.setStrokeWidthResource(R.dimen.dimen_size_1)
                    binding.lassoMenuOwnerItemBtName.setStrokeColor(ColorStateList.valueOf(owner?.colorAsInteger ?: 0))
                }
            }
        }
    }

    /**
     * Click targets the layout's data binding calls as handler; the View argument fits that call
     * and is not read.
     */
    inner class LassoMenuHandler {
        fun onCloseClicked(view: View) {
            listener?.hideLassoMenu()
        }

        fun onAreaClicked(view: View) {
            listener?.assignArea()
            listener?.hideLassoMenu()
        }

        fun onOwnerManagementClicked(view: View) {
            // Owner change, status change and delete all refuse an empty selection with the same
            // toast.
            if (sharedViewModel.modifiableList.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.cant_perform_lasso_delete), Toast.LENGTH_SHORT).show()
            } else {
                listener?.changeOwner()
            }
        }

        fun onStatusChangeClicked(view: View) {
            if (sharedViewModel.modifiableList.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.cant_perform_lasso_delete), Toast.LENGTH_SHORT).show()
            } else {
                listener?.changeStatus()
            }
        }

        fun onDeleteClicked(view: View) {
            if (sharedViewModel.modifiableList.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.cant_perform_lasso_delete), Toast.LENGTH_SHORT).show()
            } else {
                // Only editable leads are counted for the dialog; if none are editable, a snackbar
                // is shown instead of the dialog.
                val eligibleLeadCount = sharedViewModel.modifiableList.filter { it.isEditable }.size
                if (eligibleLeadCount < 1) {
                    Snackbar.make(requireView(), getString(R.string.cant_delete_leads), Snackbar.LENGTH_SHORT).show()
                } else {
                    showDeleteDialog(eligibleLeadCount)
                }
            }
        }

        private fun showDeleteDialog(deletableCount: Int) {
            // Not cancelable by back press or outside touch, so the user must pick Cancel or
            // Delete; Delete runs the shared deletion and closes the menu.
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(getString(R.string.lasso_this_will_delete_count, deletableCount))
                .setCancelable(false)
                .setTitle(R.string.lasso_confirm_delete_question)
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.delete) { dialog, _ ->
                    sharedViewModel.deleteLassoedLeads()
                    listener?.hideLassoMenu()
                    dialog.dismiss()
                }
                .show()
        }

        fun onRouteClicked(view: View) {
            // Option 0 is always create-new; add-to-existing is appended only when saved routes
            // exist, which the index test in showRouteActionDialog relies on.
            val optionsList = mutableListOf(getString(R.string.lasso_create_new_route))
            // Routable leads are taken now, before the route query suspends, with the same filter
            // as shouldShowRouteOption.
            val routeableItems = sharedViewModel.modifiableList
                .filter { it.status.isTypeNormal && it.ownerId == LoggedInUser.getInstance().userId }

            lifecycleScope.launch {
                val routeList = lassoMenuViewModel.routeList()
                if (routeList.isNotEmpty()) {
                    optionsList.add(getString(R.string.lasso_add_to_existing_route))
                }
                showRouteActionDialog(optionsList, routeableItems, routeList)
            }
        }

        internal fun showRouteActionDialog(optionsList: List<String>, routeableItems: List<Lead>, routeList: List<Route>) {
            // Index of the checked option, starting at the preselected 0.
            var optionSelected = 0
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.route_options))
                .setSingleChoiceItems(optionsList.toTypedArray(), 0) { _, which ->
                    optionSelected = which
                }
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    if (optionSelected == 0) {
                        dialog.dismiss()
                        // With 30 or more saved routes a new one is refused; the snackbar action
                        // opens the route list without the lasso action so routes can be deleted.
                        if (routeList.size >= 30) {
                            Snackbar.make(requireView(), R.string.exceed_max_routes, Snackbar.LENGTH_LONG)
                                .setAction(R.string.delete_routes) { listener?.showRouteList(withLassoAction = false) }
                                .show()
                        } else {
                            createNewRoute(routeableItems)
                        }
                    } else {
                        // Index 1 adds the lassoed leads to an existing route, chosen from the
                        // host's route list.
                        listener?.showRouteList(withLassoAction = true)
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }

        private fun createNewRoute(leadsList: List<Lead>) {
            lifecycleScope.launch {
                val newRoute = lassoMenuViewModel.createNewRoute(leadsList)
                // Opens the detail view for the created route through the listener.
                newRoute?.let { listener?.showRouteDetail(it) }
            }
        }
    }

    companion object {
        const val TAG = "Lasso_menu_bottomsheet"

        fun newInstance(): LassoMenuBottomSheetFragment {
            return LassoMenuBottomSheetFragment()
        }
    }

}
