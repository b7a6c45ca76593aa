/*
 * Lets the user pick one owner or one status from a list and apply it, after a confirmation
 * dialog, to a batch of leads kept in the activity-scoped MapSharedViewModel. The mode comes in as
 * an integer argument, is decoded in onCreate and stored on LassoBatchChangeViewModel, which then
 * loads either possible owners or status options. Both its full list and its search results feed
 * the inner BatchChangeAdapter. Taps in the adapter write the chosen owner or status into the view
 * model, and the save item hands modifiableList to saveSelectedOption. Two result LiveData values
 * then report failure as null or success as data.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.BatchChangeItemBinding
import com.ralsario.android.sales.universal.databinding.FragmentLassoBatchChangeBinding
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.lasso.LassoActionCompletedListener
import com.ralsario.android.sales.universal.saleshub.lasso.LassoBatchChangeItem
import com.ralsario.android.sales.universal.saleshub.lasso.OrgUserItem
import com.ralsario.android.sales.universal.saleshub.lasso.StatusChangeItem
import com.ralsario.android.sales.universal.saleshub.lasso.repository.LassoBatchChangeRepository
import com.ralsario.android.sales.universal.saleshub.lasso.viewmodels.LassoBatchChangeViewModel
import com.ralsario.android.sales.universal.saleshub.lasso.viewmodels.LassoBatchSelectionVMFactory
import com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel

import com.ralsario.android.util.extensions.lifecycleActivity
import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Same integers that newInstance writes under BATCH_SELECTION_TYPE and onCreate decodes: 0 is
 * owner selection, 1 is status change.
 */
const val OWNER_SELECTION = 0
const val STATUS_CHANGE = 1

class LassoBatchChangeFragment : ScreenToolbarFragment(), TopLevelNavFragment.OnBackPressListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so every use goes through safe calls.
     */
    private var lassoBatchChangeBinding: FragmentLassoBatchChangeBinding? = null

    /**
     * Filled by ObjectGraph injection in onCreate; it must be set before batchSelectionViewModel
     * is first read, because the view model factory captures it.
     */
    @Inject
    lateinit var lassoBatchChangeRepository: LassoBatchChangeRepository

    /**
     * Activity-scoped, so it is shared with other fragments of the same activity; this screen
     * reads lassoedLeadItems and modifiableList from it.
     */
    private val sharedViewModel: MapSharedViewModel by activityViewModels()

    private val batchSelectionViewModel by viewModels<LassoBatchChangeViewModel> {
        LassoBatchSelectionVMFactory(lassoBatchChangeRepository, this)
    }

    private val batchChangeAdapter: BatchChangeAdapter by lazy {
        BatchChangeAdapter()
    }

    /**
     * Read once on first use, which is in onCreate for owner selection, and not refreshed
     * afterwards.
     */
    private val lassoedLeads: List<Lead> by lazy {
        sharedViewModel.lassoedLeadItems
    }

    /**
     * Set by whoever opens this screen. It is called after a successful update, just before the
     * screen pops itself, and cleared in onDestroyView.
     */
    var actionCompletedListener: LassoActionCompletedListener? = null

    private var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the search and save items would not
        // appear.
        setHasOptionsMenu(true)
        ObjectGraph.getInjector().inject(this)
        // Missing arguments throw, but a missing key falls back to 0, so a bundle without
        // BATCH_SELECTION_TYPE opens in owner selection. Any other value, such as 2, throws below.
        val type = when (arguments?.getInt(BATCH_SELECTION_TYPE, 0) ?: throw IllegalStateException("FragmentType is unknown")) {
            0 -> {
                FragmentType.OWNER_SELECTION
            }
            1 -> {
                FragmentType.STATUS_CHANGE
            }
            else -> {
                throw IllegalStateException("FragmentType is unknown")
            }
        }
        // Stored before the fetch below and before the toolbar and dialog code read it to choose
        // titles and texts.
        batchSelectionViewModel.fragmentType = type

        // The full list and the search results each replace the adapter's whole list, so whichever
        // LiveData emits last decides what is shown.
        batchSelectionViewModel.batchChangeListItemsObservable.observe(this) {
            batchChangeAdapter.updateList(it)
        }

        batchSelectionViewModel.searchResult.observe(this) {
            batchChangeAdapter.updateList(it)
        }

        // A null value means the status update failed. Any other value is formatted into the
        // success text, after which the listener is told and the screen is popped.
        batchSelectionViewModel.statusItemsUpdatedObservable.observe(this) {
            when (it) {
                null -> Snackbar.make(
                    requireView(),
                    R.string.error_occurred,
                    Snackbar.LENGTH_SHORT
                ).show()
                else -> {
                    Snackbar.make(
                        requireView(),
                        getString(R.string.lasso_successfully_updated_status, it),
                        Snackbar.LENGTH_LONG
                    ).show()
                    actionCompletedListener?.onActionCompleted()
                    onBackPress()
                }
            }
        }

        // Handled like the status result, but here the value is a pair: its second element fills
        // the first placeholder of the transfer message, and its first element fills the second.
        batchSelectionViewModel.ownersItemsUpdatedObservable.observe(this) {
            when (it) {
                null -> Snackbar.make(
                    requireView(),
                    R.string.error_occurred,
                    Snackbar.LENGTH_SHORT
                ).show()
                else -> {
                    Snackbar.make(
                        requireView(),
                        getString(
                            R.string.lasso_successfully_transferred_owners,
                            it.second,
                            it.first
                        ),
                        Snackbar.LENGTH_LONG
                    ).show()
                    actionCompletedListener?.onActionCompleted()
                    onBackPress()
                }
            }
        }

        // Starts loading the list for the chosen mode; owner candidates are looked up for the
        // lassoed leads.
        when (batchSelectionViewModel.fragmentType) {
            FragmentType.OWNER_SELECTION -> batchSelectionViewModel.fetchPotentialLeadOwners(
                lassoedLeads
            )
            FragmentType.STATUS_CHANGE -> batchSelectionViewModel.fetchStatusItems()
            else -> Unit
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        lassoBatchChangeBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_lasso_batch_change,
            container,
            false
        )
        // Lets the layout observe the view model's LiveData directly.
        lassoBatchChangeBinding?.lifecycleOwner = this
        lassoBatchChangeBinding?.viewModel = batchSelectionViewModel
        // Needs the binding assigned just above; called any earlier, the safe calls would make it
        // do nothing.
        setupList()
        return lassoBatchChangeBinding?.root
    }

    /**
     * Returns whatever the enclosing top-level navigation fragment reports for popping its stack.
     * It is also used to leave the screen after a successful update.
     */
    override fun onBackPress(): Boolean {
        return TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
    }

    /**
     * The title follows the mode decoded in onCreate, and the activity's back event is routed to
     * this fragment's onBackPress.
     */
    override fun setToolbarActive() {
        super.setToolbarActive()
        (lifecycleActivity as? MainActivity)?.run {
            when (batchSelectionViewModel.fragmentType) {
                FragmentType.OWNER_SELECTION -> setActionBarTitle(getString(R.string.change_lead_owner_selector_title))
                FragmentType.STATUS_CHANGE -> setActionBarTitle(getString(R.string.change_status))
                else -> Unit
            }
            setUpEventListener { this@LassoBatchChangeFragment.onBackPress() }
        }
    }

    private fun setupList() {
        // Tells RecyclerView that its own size does not change with the adapter contents, so item
        // updates need not re-measure the list.
        lassoBatchChangeBinding?.lassoBatchChangeList?.setHasFixedSize(true)
        lassoBatchChangeBinding?.lassoBatchChangeList?.adapter = batchChangeAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.batch_change_menu, menu)
        setupMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Consumed with no further action; the SearchView set up in setupMenu handles its own
            // input.
            R.id.action_lasso_owner_search -> true
            R.id.action_save -> {
                // The title and message depend on the mode and, for status changes, on how many
                // leads are editable. The save runs only if the user confirms.
                val (title, subTitle) = getDialogDetail()
                showActionDialog(titleResId = title, body = subTitle) {
                    batchSelectionViewModel.saveSelectedOption(sharedViewModel.modifiableList)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Continue runs onSuccess and then dismisses. Cancel, back or an outside tap only dismisses,
     * so nothing is saved.
     */
    private fun showActionDialog(
        @StringRes titleResId: Int,
        body: String,
        onSuccess: () -> Unit
    ) {
        MaterialAlertDialogBuilder(
            requireContext()
        )
            .setTitle(titleResId)
            .setCancelable(true)
            .setMessage(body)
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .setPositiveButton(R.string.continue_text) { dialogInterface, _ ->
                onSuccess()
                dialogInterface.dismiss()
            }
            .show()
    }

    /**
     * Returns the dialog title resource and the message text. Owner mode returns early with the
     * selected owner's full name, which is empty if no owner is selected.
     */
    private fun getDialogDetail(): Pair<Int, String> {
        val selectedOwnerOrStatus = if (batchSelectionViewModel.fragmentType == FragmentType.OWNER_SELECTION) {
            val name = batchSelectionViewModel.selectedOwner?.fullName.orEmpty()
            val message = this.resources.getString(R.string.lasso_leads_assigned_to, name)
            return R.string.lasso_change_owner to message
        } else {
            val status = batchSelectionViewModel.selectedStatus?.name.orEmpty()
            // Counts the leads whose isEditable is true; orEmpty yields 0 when none are. Example:
            // 5 leads with 3 editable gives 3 < 5, so the dialog uses
            // lasso_can_only_update_few_status with 3 and the status name.
            val modifiableIteListSize =
                sharedViewModel.modifiableList.groupBy { it.isEditable }[true].orEmpty().size
            val allListSize = sharedViewModel.modifiableList.size
            if (modifiableIteListSize < allListSize) {
                return R.string.lasso_change_status to getString(
                    R.string.lasso_can_only_update_few_status,
                    modifiableIteListSize,
                    status
                )
            }
            // Reached only when every lead is editable or the list is empty, so the status name
            // becomes the argument of the generic message.
            status
        }

        val message =
            getString(R.string.lasso_leads_changed_to, selectedOwnerOrStatus)


        // Only the status branch reaches this line, since owner mode returned earlier.
        return R.string.lasso_change_status to message
    }

    /**
     * The search item's action view is cast to SearchView, and the cast throws if it is anything
     * else.
     */
    private fun setupMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_lasso_owner_search)
        val searchManager =
            requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchView = (searchItem.actionView as SearchView).apply {
            // Lets the search field take the full available width instead of its default cap.
            maxWidth = Integer.MAX_VALUE
            setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
            // Keeps the field expanded instead of collapsing it to an icon.
            setIconifiedByDefault(false)
            isSubmitButtonEnabled = false
            queryHint = getString(R.string.search)
            setOnQueryTextListener(searchQueryTextListener)
        }
    }

    /**
     * This is a getter, so each read builds a new listener; setupMenu reads it once each time the
     * menu is created.
     */
    private val searchQueryTextListener
        get() = object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting only drops focus, because the query text was already sent on each
                // change.
                searchView?.clearFocus()
                return true
            }
            override fun onQueryTextChange(newText: String): Boolean {
                // send is a suspending call, so it runs in a coroutine tied to the fragment's
                // lifecycle. Every change, including clearing the text, is passed to the view
                // model's queryChannel.
                lifecycleScope.launch {
                    batchSelectionViewModel.queryChannel.send(newText)
                }
                return true
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree held by the binding, because the fragment instance can outlive
        // its view.
        lassoBatchChangeBinding = null
        actionCompletedListener = null
    }

    /**
     * A single-choice list: at most one row shows the check mark, tracked by selectedPosition, and
     * the chosen item is mirrored in the view model's selectedOwner or selectedStatus.
     */
    private inner class BatchChangeAdapter : RecyclerView.Adapter<BatchChangeAdapter.ViewHolder>() {

        private var displayedList: List<LassoBatchChangeItem> = emptyList()
        /**
         * RecyclerView.NO_POSITION, which is -1, when nothing is selected.
         */
        private var selectedPosition = RecyclerView.NO_POSITION

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val listItemBinding = DataBindingUtil.inflate<BatchChangeItemBinding>(
                layoutInflater,
                R.layout.batch_change_item,
                parent,
                false
            )
            return ViewHolder(listItemBinding)
        }

        override fun getItemCount(): Int {
            return displayedList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val listItem = displayedList[position]
            holder.onBindItem(listItem, position)
        }

        /**
         * Finds the new row that matches the view model's current selection, so the check mark
         * survives a list swap such as a search filter. indexOfFirst returns -1, which equals
         * NO_POSITION, when the selected item is filtered out.
         */
        fun updateList(listItems: List<LassoBatchChangeItem>) {
            this.displayedList = listItems
            selectedPosition = listItems.indexOfFirst {
                when (it) {
                    is OrgUserItem -> it.orgUser == batchSelectionViewModel.selectedOwner
                    is StatusChangeItem -> it.status == batchSelectionViewModel.selectedStatus
                    else -> false
                }
            }
            // The whole list is replaced, so every row is rebound.
            notifyDataSetChanged()
        }

        private inner class ViewHolder(private val binding: BatchChangeItemBinding) :
            RecyclerView.ViewHolder(binding.root), View.OnClickListener {

            fun onBindItem(displayedItem: LassoBatchChangeItem, position: Int) {
                binding.run {
                    // Visibility is set on every bind, because recycled holders may still show a
                    // previous row's check mark.
                    selectOptionCheckMark.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
                    item = displayedItem
                    executePendingBindings()
                }
            }

            /**
             * Tapping the checked row clears the selection in both the adapter and the view model,
             * and tapping another row moves it. Example: with row 2 checked, a tap on row 5
             * rebinds row 2 without its mark, sets selectedPosition to 5 and gives the view model
             * row 5's owner or status.
             */
            override fun onClick(v: View) {
                binding.apply {
                    val oldPosition = selectedPosition
                    val isSameItem = selectedPosition == adapterPosition

                    if (isSameItem) {
                        selectOptionCheckMark.visibility = View.GONE
                        selectedPosition = RecyclerView.NO_POSITION

                        // item is the binding variable set in onBindItem, so its type tells which
                        // view model field to clear.
                        when (item) {
                            is OrgUserItem -> batchSelectionViewModel.selectedOwner = null
                            is StatusChangeItem -> batchSelectionViewModel.selectedStatus = null
                            else -> Unit
                        }

                        notifyItemChanged(adapterPosition)

                    } else {
                        selectOptionCheckMark.visibility = View.VISIBLE
                        selectedPosition = RecyclerView.NO_POSITION  // set invalid position to unselect
                        // Rebinds the previously checked row so that its mark is hidden.
                        notifyItemChanged(oldPosition)

                        selectedPosition = adapterPosition
                        when (item) {
                            is OrgUserItem -> batchSelectionViewModel.selectedOwner =
                                (item as OrgUserItem).orgUser
                            is StatusChangeItem -> batchSelectionViewModel.selectedStatus =
                                (item as StatusChangeItem).status
                            else -> Unit
                        }

                        notifyItemChanged(adapterPosition)
                    }
                }
            }

            /**
             * The same listener is set on the row and on its four child views, so a tap anywhere
             * in the row toggles the selection.
             */
            init {
                binding.root.setOnClickListener(this)
                binding.selectOptionCheckMark.setOnClickListener(this)
                binding.selectOptionTitle.setOnClickListener(this)
                binding.selectOptionIcon.setOnClickListener(this)
                binding.selectOptionSubtitle.setOnClickListener(this)
            }
        }
    }

    companion object {
        /**
         * Bundle key shared by newInstance and onCreate.
         */
        const val BATCH_SELECTION_TYPE = "selected_options_type"

        /**
         * Stores the mode as 0 or 1, the only values onCreate accepts; the when covers both enum
         * entries.
         */
        fun newInstance(type: FragmentType): LassoBatchChangeFragment {
            val fragment = LassoBatchChangeFragment()
            val bundle = Bundle()
            when (type) {
                FragmentType.OWNER_SELECTION -> {
                    bundle.putInt(BATCH_SELECTION_TYPE, 0)
                }
                FragmentType.STATUS_CHANGE -> {
                    bundle.putInt(BATCH_SELECTION_TYPE, 1)
                }
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
