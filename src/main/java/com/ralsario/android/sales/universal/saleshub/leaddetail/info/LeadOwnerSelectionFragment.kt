/*
 * Lets the user pick a new owner for one lead from the org users who can manage leads, then writes
 * that choice to the local lead record and requests a lead sync. newInstance stores the lead id
 * and current owner id as arguments, and onCreate reads them and preselects that owner in the
 * adapter. onViewCreated sets up the toolbar and list, then loads the users on a main-thread
 * coroutine tied to job. The save menu item starts the database write in GlobalScope on the IO
 * dispatcher and pops the fragment immediately, so onDestroy cancelling job does not stop the
 * write.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLeadOwnerSelectionBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier
import com.ralsario.android.sales.universal.model.organization.OrgTreeType
import com.ralsario.android.sales.universal.nav.ModalFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.util.Log
import com.ralsario.android.util.resourceName
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.extensions.showSnackbar
import com.turingtechnologies.materialscrollbar.AlphabetIndicator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LeadOwnerSelectionFragment : ModalFragment(), CoroutineScope {

    /**
     * Main.immediate runs launched code at once when already on the main thread; adding job lets
     * onDestroy cancel loadAdapterDataAsync.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate
    /**
     * A SupervisorJob keeps one failing child from cancelling the scope or its other children.
     */
    val job: CompletableJob = SupervisorJob()

    override fun onDestroy() {
        // Cancels a pending user load so setData or handleLoadError cannot run after the fragment
        // is destroyed.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Holds -1 only until onCreate reads the argument.
     */
    private var leadId: Long = -1
    private lateinit var ownerId: String

    private val adapter by lazy(LazyThreadSafetyMode.NONE) { ChangeLeadOwnerAdapter() }

    private var leadOwnerSelectionBinding: FragmentLeadOwnerSelectionBinding? = null
    /**
     * Valid only between onCreateModalView and onDestroyView; any access outside that window
     * throws.
     */
    private val binding: FragmentLeadOwnerSelectionBinding
        get() = this.leadOwnerSelectionBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws only when arguments is null; a missing key yields 0 from getLong.
        leadId = arguments?.getLong(LEAD_ID)!!
        // The saved value takes priority over the argument, so a selection made before recreation
        // is restored. If both are null, this throws.
        ownerId = savedInstanceState?.getString(OWNER_ID) ?: arguments?.getString(OWNER_ID)!!
        adapter.setSelectedUser(ownerId)
    }

    override fun onCreateModalView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.leadOwnerSelectionBinding = FragmentLeadOwnerSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.toolbar)

        binding.changeLeadOwnerList.apply {
            layoutManager = LinearLayoutManager(this@LeadOwnerSelectionFragment.context)
            adapter = this@LeadOwnerSelectionFragment.adapter
        }

        binding.dragScrollBar.setIndicator(AlphabetIndicator(context), true)

        loadAdapterDataAsync()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A selected user whose orgUserId is null leaves the previous ownerId in place.
        adapter.getSelectedUser()?.let { selectedUser ->
            ownerId = selectedUser.orgUserId ?: return@let
        }
        outState.putString(OWNER_ID, ownerId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding the destroyed view hierarchy.
        this.leadOwnerSelectionBinding = null
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.apply {
            setTitle(R.string.change_lead_owner_selector_title)
            inflateMenu(R.menu.user_selection_toolbar)

            setOnMenuItemClickListener { menuItem ->
                trackAction("changeLeadOwnerUserSelectionFragmentToolbarOnMenuItemClick", mapOf("item" to resourceName(menuItem.itemId)))

                // Returns true only for the save item, so other items are left for other handlers.
                when (menuItem.itemId) {
                    R.id.user_selection_save -> {
                        onSaveButtonClicked()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    private fun onSaveButtonClicked() {
        saveSelectionAsync()
        // Closes without waiting for the save. A failed save still shows its snackbar later from
        // the IO coroutine.
        closeSelectionFragment()
    }

    private fun saveSelectionAsync() {

        // If nothing is selected, or the selection has no orgUserId, the user sees the not-changed
        // message and nothing is saved.
        val selectedUser = adapter.getSelectedUser()
            ?: run {
                showOwnerNotChanged()
                return
            }

        ownerId = selectedUser.orgUserId
            ?: run {
                showOwnerNotChanged()
                return
            }

        // Runs outside this fragment's scope, so the write continues after the fragment is popped
        // and destroyed.
        GlobalScope.launch(Dispatchers.IO) {
            val lead = Application.getDaoSession().leadDao
                .queryBuilder()
                .where(LeadDao.Properties.Id.eq(leadId))
                .build()
                .unique()

            // A missing lead and a false result from modifyOwner both take the failure path.
            val success = lead != null && lead.modifyOwner(selectedUser)
            if (success) {
                LeadSyncService.requestSync()
                // The success check guarantees that lead is non-null here.
                EventBus.instance.post(SyncEvents.LeadsChangedEvent.ofUpdatedLead(lead!!))
            } else {
                // The snackbar touches the UI, so this call switches to the main thread.
                withContext(Dispatchers.Main) { showOwnerNotChanged() }
            }
        }
    }

    private fun closeSelectionFragment() {
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
    }

    private fun loadAdapterDataAsync() = launch {
        try {
            val orgUsers = withContext(Dispatchers.IO) {
                OrgTreeQuerier()
                    .queryOrgUsers(true)
                    .byOrgTreeType(OrgTreeType.MANAGE_LEADS)
                    .execute()
            }
            adapter.setData(orgUsers)
        } catch (e: Exception) {
            // Cancellation from onDestroy is expected, so it is neither shown nor logged.
            if (e !is CancellationException) {
                handleLoadError(e)
            }
        }
    }

    private fun handleLoadError(ex: Throwable) {
        showSnackbar(R.string.error_loading_user_data, 0)
        // The screen cannot work without the user list, so it closes after showing the error.
        closeSelectionFragment()

        // Wrapping the exception adds context while keeping the original as its cause.
        val exception = Exception("Failed to load orgUsers in LeadInfoFragment's change lead owner dialog.", ex)
        Log.exception(exception)
    }

    fun showOwnerNotChanged() {
        showSnackbar(R.string.owner_not_changed, 0)
    }

    companion object {

        private const val LEAD_ID = "lead_id_key"
        private const val OWNER_ID = "owner_id_key"

        @JvmStatic
        fun newInstance(leadId: Long, ownerId: String): LeadOwnerSelectionFragment =
            LeadOwnerSelectionFragment().apply {
                arguments = Bundle().apply {
                    putLong(LEAD_ID, leadId)
                    putString(OWNER_ID, ownerId)
                }
            }
    }
}
