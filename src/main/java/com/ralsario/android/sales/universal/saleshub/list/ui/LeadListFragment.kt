/*
 * Shows the lead list in a RecyclerView whose adapter is fed by LiveData from
 * LeadListFragmentViewModel. Observers and a search subscription are set up once in onCreate, and
 * the fragment is retained, so they outlive view recreation. Search text from the activity-scoped
 * MainActivityViewModel starts filterList on a background dispatcher. A child LeadListSortFragment
 * reports sort choices back through onSortChanged. A tapped lead is stored in the shared view
 * model before the detail screen is pushed. The adapter gets location updates only between
 * onResume and onPause.
 */
package com.ralsario.android.sales.universal.saleshub.list.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLeadListBinding
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.nav.ScreenFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.list.adapter.LeadsListAdapter
import com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListFragmentViewModel
import com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListViewModelFactory
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

private const val TAG_LEAD_LIST_SORT_FRAGMENT = "lead_list_sort_fragment"

class LeadListFragment : ScreenFragment(),
    LeadListSortFragment.LeadListSortListener,
    LeadsListAdapter.LeadListAdapterListener,
    CoroutineScope{

    /**
     * With SupervisorJob, one failing filter coroutine does not cancel the others or the scope;
     * Main.immediate makes launches without a dispatcher run on the main thread, starting at once
     * if already there.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate
    /**
     * This is set only if the host context implements LeadListMapSelectedListener, so the host
     * must implement it before the adapter's zoom callback fires.
     */
    private lateinit var listItemMapSelectedListener: LeadListMapSelectedListener

    @Inject internal lateinit var application: Application
    @Inject internal lateinit var viewModelFactory: LeadListViewModelFactory
    @Inject internal lateinit var locationManager: LocationManager
    @Inject internal lateinit var leadFilterManager: FilterManager

    private lateinit var leadListBinding: FragmentLeadListBinding

    private var leadListSortFragment: LeadListSortFragment? = null

    /**
     * Lazy, so the adapter is built on first use by either setupList or an observer, and the
     * retained fragment keeps one adapter across view recreation; the lambda reads the map
     * listener only when a zoom is requested.
     */
    private val leadListAdapter: LeadsListAdapter by lazy {
        LeadsListAdapter(
            this,
            leadListViewmodel
        ) { lead: Lead -> listItemMapSelectedListener.zoomToLead(lead) }
    }

    // Using the viewModels() Fragment extension
    private val leadListViewmodel: LeadListFragmentViewModel by viewModels { viewModelFactory }

    /**
     * This is scoped to the activity, so the selected lead, search text and filter option are
     * shared with other screens in it.
     */
    private val sharedViewModel: MainActivityViewModel by activityViewModels()

    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because the view model delegate reads viewModelFactory on first
        // access in setObservers.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        // A retained instance is not recreated on configuration change, so onCreate and onDestroy
        // do not rerun then, only the view callbacks do.
        retainInstance = true
        // The observers use the fragment, not its view, as lifecycle owner, so they are registered
        // once per instance instead of once per view.
        setObservers()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener throws ClassCastException here, which
        // runCatching swallows.
        runCatching {
            listItemMapSelectedListener = context as LeadListMapSelectedListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        leadListBinding = DataBindingUtil
            .inflate<FragmentLeadListBinding>(
                inflater,
                R.layout.fragment_lead_list,
                container,
                false
            )
            .apply {
                // use view model and this fragment as the lifecycle owner
                viewModel = leadListViewmodel
                // The layout binds to LiveData in the view model, so it needs a lifecycle owner to
                // update.
                lifecycleOwner = this@LeadListFragment
            }
        // This must follow the inflate, because setupList reads leadListBinding.
        initList()
        return leadListBinding.root
    }

    private fun initList() {
        // create the sort fragment
        setupSortFragment()
        // create the list
        setupList()
    }

    override fun onItemClicked(lead: Lead, isLeadEditable: Boolean) {
        trackAction(
            "leadListFragmentOnItemClicked",
            valuesOf("editable", isLeadEditable)
        )
        // close the keyboard if it is open
        KeyboardUtils.forceCloseKeyboard(view)
        // LeadDetailFragment.newInstance takes no arguments, so the lead is handed over through
        // the shared view model and must be set before the push.
        sharedViewModel.lead = lead
        TopLevelNavFragment.findTopLevelNavFragment(this)
            .pushFragment(LeadDetailFragment.newInstance())
    }

    /**
     * The option is a menu item id from LeadListSortFragment; it is tracked even when it is then
     * ignored.
     */
    override fun onSortChanged(option: Int) {
        trackAction(
            "leadListFragmentOnSortChanged",
            valuesOf("option", option)
        )
        // A negative id is dropped without changing the stored sort.
        if (option < 0) return
        leadListViewmodel.setLastSortOption(option)
    }

    private fun setupList() {
        val recyclerView = leadListBinding.leadListCard
        // Fixed size lets RecyclerView skip relayout of itself when only item contents change.
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        // set layout orientation
        layoutManager.orientation = RecyclerView.VERTICAL
        // finish up the recyclerview
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = leadListAdapter
    }

    override fun onResume() {
        super.onResume()
        // Registering here and removing in onPause keeps location updates from reaching the
        // adapter while the screen is not resumed.
        locationManager.addLocationListener(leadListAdapter)
    }

    override fun onPause() {
        super.onPause()
        locationManager.removeLocationListener(leadListAdapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        application.watch(this)
        // This cancels in-flight filterList coroutines while leaving the job itself active.
        coroutineContext.cancelChildren()
        // The subscription is made in onCreate, which a retained fragment does not rerun after a
        // configuration change, so it is cleared here rather than at detach.
        disposables.clear()
    }

    override fun onDestroyView() {
        application.watch(view)
        application.watch(leadListAdapter)
        application.watch(leadListSortFragment)
        super.onDestroyView()
    }

    /**
     * The lookup by tag reuses a sort fragment that the child FragmentManager restored, so none is
     * added twice; only a newly created one is stored in leadListSortFragment.
     */
    private fun setupSortFragment() {
        val existingFragment =
            childFragmentManager.findFragmentByTag("lead_list_sort_fragment") as? LeadListSortFragment?
        childFragmentManager.beginTransaction()
            .apply {
                if (existingFragment == null) {
                    leadListSortFragment = LeadListSortFragment.newInstance()
                    add(R.id.lead_sort_container, leadListSortFragment!!,
                        "lead_list_sort_fragment"
                    )
                }
            }
            .commit()
    }

    /**
     * All three LiveData streams push straight into the adapter; the Rx subscription is the only
     * one kept in disposables.
     */
    private fun setObservers() {
        leadListViewmodel.displayedLeadsList.observe(this) {
            leadListAdapter.updateList(it)
        }
        leadListViewmodel.filteredDataset.observe(this) {
            leadListAdapter.updateForFiltered(it)
        }

        leadListViewmodel.shouldRefreshListLiveData.observe(this) {
            leadListAdapter.refreshList(it)
        }

        disposables.add(
            sharedViewModel.searchTextObservable
                .subscribe({ text ->
                    val filterOption = sharedViewModel.filterOption.value!!
                    // filterOption is read when each text arrives, so a filter change alone does
                    // not refilter here; the non-null assertion throws if the option has no value
                    // yet.
                    launch(Dispatchers.Default) {
                        leadListViewmodel.filterList(
                            text,
                            filterOption
                        )
                    }
                }, {})
        )

    }

    override val filterManager get() = leadFilterManager

    /**
     * LeadListSortFragment reads this to choose which menu item to show as checked.
     */
    override val sortOption: Int get() {
        return leadListViewmodel.getLastSortOption()
    }

    /**
     * The flag is stored unchanged, so the layout binding decides what shown or hidden means.
     */
    override fun updateEmptyState(shouldHide: Boolean) {
        leadListViewmodel.isShowingEmptyState.value = shouldHide
    }

    /**
     * This is implemented by the host activity, which receives the lead whose map marker should be
     * focused.
     */
    interface LeadListMapSelectedListener {
        fun zoomToLead(selectedLead: Lead)
    }

    companion object {
        private const val SHARED_PREFS_NAME = "com.ralsario.LeadListFragment"
        @JvmStatic
        fun newInstance() = LeadListFragment()

        @JvmStatic
        fun clearSharedPreferences() {
            // This empties the private preferences file named by SHARED_PREFS_NAME; apply writes
            // asynchronously, so a read right after may still race the disk write.
            val editor = Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
            editor.clear().apply()
        }
    }

}
