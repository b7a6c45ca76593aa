/*
 * Shows one lead as a tabbed pager. It always has an info tab, adds a files tab when file
 * attachment is enabled in the global cache, and adds a forms tab when the database holds at least
 * one lead form. The current lead lives in the activity-scoped shared view model. Its id and the
 * forms flag go into the instance state, so the lead can be reloaded from the DAO when the view
 * model has lost it. The pager adapter launches its form queries in this fragment's coroutine
 * scope and receives event-bus events only between onViewCreated and onDestroyView.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels

import com.google.android.material.tabs.TabLayout
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentToolbarTabPagerSlidingBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormDao
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.profilesync.LeadConnects
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormsFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectDialogFragment
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.util.extensions.getPrimaryColor

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeadDetailFragment : TopLevelNavFragment.ToolbarFragment(), TopLevelNavFragment.OnBackPressListener, CoroutineScope {
    /**
     * A SupervisorJob stops a failing child coroutine from cancelling the scope or its other
     * children, and onDestroy cancels them all.
     */
    private val job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main.immediate
    private val sharedViewModel: MainActivityViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView, so reading binding outside that window
     * throws.
     */
    private var _toolbarTabPagerBinding: FragmentToolbarTabPagerSlidingBinding? = null
    private val binding get() = _toolbarTabPagerBinding!!

    /**
     * Written by the pager adapter and read by its getCount, which decides whether the forms tab
     * exists.
     */
    var showForms = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Runs only on recreation with a saved bundle, and reloads the lead only when the shared
        // view model no longer holds one.
        savedInstanceState?.run {
            if (sharedViewModel.lead == null) {
                sharedViewModel.lead = Application.getDaoSession().leadDao.load(getLong("saved_state_lead"))
                // onCreateOptionsMenu builds nothing while the lead is null, so the menu must be
                // rebuilt once the lead is loaded.
                requireActivity().invalidateOptionsMenu()
            }
            // This restored value only lasts until the adapter's startup query replaces it.
            showForms = getBoolean(SHOWING_FORMS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _toolbarTabPagerBinding = FragmentToolbarTabPagerSlidingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built for each view and registered so onLeadFormsChangedEvent receives
        // events; onDestroyView unregisters it.
        binding.viewPager.adapter = LeadDetailPagerAdapter(childFragmentManager).also { adapter ->
            EventBus.getInstance().register(adapter)
        }
        // With at most three pages, a limit of 2 keeps every page attached, while
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible one.
        binding.viewPager.offscreenPageLimit = 2
        // The tabs take their titles from getPageTitle and are rebuilt whenever the adapter calls
        // notifyDataSetChanged.
        binding.tabs.setupWithViewPager(binding.viewPager)
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                KeyboardUtils.forceCloseKeyboard(view) // In case focus is in an editable field
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // With no lead the menu stays empty.
        val lead: Lead = sharedViewModel.lead ?: return

        if (lead.isEditable) {
            inflater.inflate(R.menu.lead_detail, menu)
            val connect = menu.findItem(R.id.action_connect)

            val cache = Application.getGlobalCache()
            val leadConnects = cache.features.leadConnects
            val entries = leadConnects?.entriesThatAcceptLeads
            // The connect item is hidden when no connector entries are listed or accept leads.
            if (entries.isNullOrEmpty()) {
                connect.isVisible = false
            } else {
                // With exactly one entry, the item shows that entry's icon and name, because
                // tapping it opens that entry directly. With several entries, the item keeps its
                // menu-resource look and a picker dialog opens.
                if (entries.size == 1) {
                    val entry: LeadConnects.Entry = entries.iterator().next()
                    connect.setIcon(if (entry.isWeb) R.drawable.ic_web_connector else R.drawable.ic_app_connector)
                    connect.title = entry.name
                }
                connect.isVisible = true
                connect.icon.apply { DrawableCompat.setTint(this, requireContext().getPrimaryColor()) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SHOWING_FORMS, showForms)
        // The id is written only when both the lead and its id are non-null.
        sharedViewModel.lead?.id?.let { outState.putLong("saved_state_lead", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_connect -> {
                openLeadConnectDialog()
                return true
            }
            R.id.action_delete -> {
                showDeleteAlertDialog()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPress(): Boolean {
        trackAction("leadDetailFragmentOnBackPress")
        // The result of popFragment is returned, telling the caller whether the back press was
        // consumed.
        return TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
    }

    override fun onDestroyView() {
        // The binding is still set at this point, so the adapter can be reached and unregistered
        // before the binding is cleared.
        EventBus.getInstance().unregister(binding.viewPager.adapter)
        super.onDestroyView()
        _toolbarTabPagerBinding = null
    }

    override fun onDestroy() {
        // Cancels the coroutines launched by the pager adapter
        job.cancel()
        super.onDestroy()
    }

    override fun setToolbarActive() {
        super.setToolbarActive()
        (lifecycleActivity as? MainActivity)?.setUpEventListener {
            view?.let { KeyboardUtils.forceCloseKeyboard(it) } // In case focus is in an editable field
            onBackPress()
        }
    }

    private fun showDeleteAlertDialog() {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.should_delete_lead)
                .setPositiveButton(R.string.delete) { _, _ ->
                    trackAction("leadInfoFragmentDeleteLeadConfirmation", valuesOf("confirmed", true))
                    deleteLead()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    trackAction("leadInfoFragmentDeleteLeadConfirmation", valuesOf("confirmed", false))
                }
                .create()
                .show()
        }
    }

    private fun deleteLead() {
        view?.let { KeyboardUtils.forceCloseKeyboard(it) } // In case focus is in an editable field
        val lead = sharedViewModel.lead ?: return
        // The change event is built from the lead before deleteDeepSync runs on it.
        EventBus.getInstance().post(SyncEvents.LeadsChangedEvent.ofDeletedLead(lead))
        lead.deleteDeepSync()
        // An IllegalStateException from leaving the screen is only logged, and the deletion itself
        // is kept.
        try {
            TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        } catch (e: IllegalStateException) {
            Log.exception(e)
        }
    }

    private fun openLeadConnectDialog() {
        val leadId = sharedViewModel.lead?.id ?: return
        val cache = Application.getGlobalCache()
        val leadConnects = cache.features.leadConnects
        val entries = leadConnects?.entriesThatAcceptLeads
        if (entries.isNullOrEmpty()) return

        // Several entries open a picker dialog given only the lead id. A single entry goes
        // straight to the activity together with the lead.
        if (entries.size > 1) {
            LeadConnectDialogFragment.newInstance(leadId).show(childFragmentManager, null)
        } else {
            (lifecycleActivity as MainActivity).onOpenLeadConnect(entries.iterator().next(), sharedViewModel.lead)
        }
    }

    inner class LeadDetailPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * A count query with limit 1 asks only whether any lead form exists. It is built once per
         * adapter and reused on every check.
         */
        private val formsQuery = Application.getDaoSession().formDao.queryBuilder()
            .where(FormDao.Properties.TypeString.eq(Form.Type.LEAD_FORM.name))
            .limit(1)
            .buildCount()

        /**
         * Read once when the adapter is built, so the files tab only changes when a new view
         * creates a new adapter.
         */
        private val showFileAttachment = Application.getGlobalCache().features.fileAttachmentEnabled

        suspend fun hasLeadForms(): Boolean  {
            return withContext(Dispatchers.IO) {
                // forCurrentThread gives a query instance for the IO thread, as a greenDAO query
                // is tied to the thread that built it.
                formsQuery.forCurrentThread().count()!=0L
            }
        }

        init {
            // Runs on construction: once the query returns, showForms is updated and the tabs are
            // rebuilt. On failure the exception is logged and showForms keeps its restored or
            // default value.
            launch(Dispatchers.Main) {
                try {
                    showForms = hasLeadForms()
                    notifyDataSetChanged()
                }
                catch (e: Exception) {
                    Log.exception(e)
                }
            }
        }

        /**
         * The event arrives on the main thread, and the tabs are rebuilt only when the presence of
         * forms actually changed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onLeadFormsChangedEvent(e: SyncEvents.LeadFormsChangedEvent) {
            launch(Dispatchers.Main) {
                val hasForms = hasLeadForms()
                if (hasForms != showForms) {
                    showForms = hasForms
                    notifyDataSetChanged()
                }
            }
        }

        override fun getCount(): Int {
            // For example, files on and forms present gives 1 + 1 + 1 = 3 pages; files off and
            // forms present gives 2, with forms at position 1.
            return 1 + (if (showFileAttachment) 1 else 0) + (if (showForms) 1 else 0)
        }

        /**
         * Position 1 is files or forms depending on the flag, which must match getCount. Since
         * getCount never exceeds 3, the else branch is not reached by normal paging.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> LeadInfoFragment.newInstance()
                1 -> {
                    if (showFileAttachment) {
                        LeadFilesFragment.newInstance()
                    } else {
                        LeadFormsFragment.newInstance()
                    }
                }
                2 -> LeadFormsFragment.newInstance()
                else -> throw IllegalStateException("Only expecting 3 fragments in the pager")
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getString(
                when (position) {
                    0 -> R.string.info
                    1 -> if (showFileAttachment) R.string.files else R.string.forms
                    2 -> R.string.forms
                    else -> throw IllegalStateException("Only expecting 3 fragments in the pager")
                }
            )
        }
    }

    companion object {
        /**
         * Bundle key for showForms, shared by onSaveInstanceState and onCreate.
         */
        private const val SHOWING_FORMS = "showing_forms"

        @JvmStatic
        fun newInstance() = LeadDetailFragment()
    }
}
