/*
 * A modal screen for picking organization users, shown as two pager tabs: an alphabetical user
 * list and an organization tree, with AdapterListeners keeping the two adapters' selection sets in
 * step. OrgUserLoader reads the tree on the IO dispatcher, strips the current user, flattens and
 * sorts the users, then fills both adapters and reapplies the selection and the expanded units.
 * Selection and expansion restored from saved state or arguments are held as pending values that
 * only the next reload consumes; later reloads, triggered by an OrgUsersChangedEvent, reuse what
 * the tree adapter holds. SearchManager filters the flat list by full name, and the Next menu item
 * reports the tree adapter's selection plus the ids passed in as arguments.
 */
package com.ralsario.android.widget.organization.userselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fernandocejas.arrow.optional.Optional
import com.google.android.material.tabs.TabLayout
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentOrgUserSelectionBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.OrgUser
import com.ralsario.android.sales.universal.model.organization.OrgTreeNode
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier
import com.ralsario.android.sales.universal.model.organization.OrgTreeType
import com.ralsario.android.sales.universal.model.organization.OrgTreeUtils
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils
import com.ralsario.android.sales.universal.nav.ModalFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.util.Log
import com.ralsario.android.util.resourceName
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.extensions.nonNullArguments
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Build it through newInstance so the arguments bundle exists; without an org tree type argument
 * the loader logs an exception and shows an empty tree.
 */
class OrgUserSelectionFragment : ModalFragment(), TopLevelNavFragment.OnBackPressListener {

    /**
     * Gets both the final selection and the ids the screen was opened with, so the caller can work
     * out what was added or removed.
     */
    interface Listener {
        fun onUsersSelected(
            selectedOrgUserIds: Set<String>,
            previouslySelectedOrgUserIds: Set<String>,
        )
    }

    /**
     * When this is null, pressing Next does nothing.
     */
    var listener: Listener? = null

    /**
     * Set in onCreateModalView; the binding getter below throws a NullPointerException if it is
     * read before then.
     */
    private var fragmentOrgUserSelection: FragmentOrgUserSelectionBinding? = null
    private val binding get() = fragmentOrgUserSelection!!

    private val args by this.nonNullArguments()

    /**
     * Being lazy, this block runs after construction, once adapterListeners has been assigned; an
     * eager initializer here would read that field before it is set.
     */
    private val treeAdapter: OrgTreeNodeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        OrgTreeNodeAdapter().apply {
            listener = adapterListeners
        }
    }

    /**
     * Shared with SearchManager, which replaces this adapter's user list with search results.
     */
    internal val listAdapter: OrgUserAdapter by lazy(LazyThreadSafetyMode.NONE) {
        OrgUserAdapter().apply {
            listener = adapterListeners
        }
    }

    private val searchManager = SearchManager()
    private val orgUserLoader = OrgUserLoader()
    private val adapterListeners = AdapterListeners()

    /**
     * Only the query is restored here; setupSearch applies it once the toolbar exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            searchManager.searchQuery = savedInstanceState.getString(STATE_SEARCH_QUERY)
        }
        setPendingAdapterState(savedInstanceState)
    }

    override fun onCreateModalView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        fragmentOrgUserSelection = FragmentOrgUserSelectionBinding.inflate(
            inflater,
            container,
            false,
        )
        return binding.root
    }

    /**
     * Every view creation registers for events and starts a fresh load, so the adapters are
     * refilled after each view rebuild.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewPager = view.findViewById<ViewPager>(R.id.view_pager).apply {
            adapter = SelectionTypePagerAdapter()
        }

        view.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
        setupToolbar(view.findViewById(R.id.toolbar))
        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view, and therefore viewLifecycleOwner, exists.
        EventBus.getInstance().register(this)
        reloadOrgTreeData()
    }

    override fun onDestroyView() {
        // Disposes the open search subscription so filtered results stop reaching the list adapter
        // once the view is gone.
        searchManager.stopCurrentSearch()
        EventBus.getInstance().unregister(this)
        super.onDestroyView()
    }

    /**
     * Pending values have usually been consumed by now, so the reload keeps the tree adapter's
     * current selection and expansion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrgUsersChanged(event: SyncEvents.OrgUsersChangedEvent) {
        reloadOrgTreeData()
    }

    /**
     * Saved state wins over arguments: after a rotation with users "a" and "b" selected, that list
     * is used even if the arguments held "c". With neither present, the pending selection stays
     * null and the reload falls back to the adapter's set.
     */
    private fun setPendingAdapterState(savedInstanceState: Bundle?) {
        val selectedOrgUserIds = savedInstanceState
            ?.getStringArrayList(STATE_SELECTED_USER_IDS)
            ?.toHashSet()
            ?: args.getStringArrayList(ARG_SELECTED_USER_IDS)?.toHashSet()
        orgUserLoader.pendingSelectedOrgUserIds = selectedOrgUserIds

        // Expanded units come only from saved state; the arguments never carry them.
        orgUserLoader.pendingExpandedOrgUnitIds = savedInstanceState
            ?.getStringArrayList(STATE_EXPANDED_UNIT_IDS)
            ?.toHashSet()
    }

    /**
     * Snapshots are taken before the load starts, so the options are never null here and
     * onOrgTreeData's fallback to the adapter sets is not used on this path.
     */
    private fun reloadOrgTreeData() {
        val selectedOrgUserIds = orgUserLoader.consumePendingSelection {
            treeAdapter.selectedOrgUserIds.toHashSet()
        }
        val expandedOrgUnitIds = orgUserLoader.consumePendingExpandedUnits {
            treeAdapter.expandedOrgUnitIds.toHashSet()
        }
        val options = OrgUserLoaderOptions(
            selection = selectedOrgUserIds,
            expanded = expandedOrgUnitIds,
        )
        orgUserLoader.loadOrgTreeData(options)
    }

    /**
     * Only the tree adapter's sets are saved; on restore, setSelection copies the ids into both
     * adapters.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_SEARCH_QUERY, searchManager.searchQuery)
        outState.putStringArrayList(
            STATE_SELECTED_USER_IDS,
            ArrayList(treeAdapter.selectedOrgUserIds),
        )
        outState.putStringArrayList(
            STATE_EXPANDED_UNIT_IDS,
            ArrayList(treeAdapter.expandedOrgUnitIds),
        )
    }

    /**
     * Missing arguments give false, although newInstance defaults this to true.
     */
    override fun hasDarkBorders(): Boolean {
        return args.getBoolean(ARG_HAS_DARK_BORDERS, false)
    }

    /**
     * Always reports the press as handled and pops this screen without calling the listener.
     */
    override fun onBackPress(): Boolean {
        trackAction("orgUserSelectionFragmentOnBackPress")
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        return true
    }

    /**
     * The menu is inflated first so that setupSearch and the title override can find their items.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.user_selection_search)
        toolbar.setOnMenuItemClickListener { item ->
            trackAction("orgUserSelectionFragmentOnMenuItemClick", mapOf("item" to resourceName(item.itemId)))
            if (item.itemId == R.id.action_next) {
                onNextPressed()
                true
            } else {
                false
            }
        }
        setupSearch(toolbar)

        // A null or missing argument keeps the menu's own title for the Next item.
        args.getString(ARG_NEXT_BUTTON_STRING, null)?.let { nextButtonString ->
            toolbar.menu.findItem(R.id.action_next)?.title = nextButtonString
        }
    }

    /**
     * Returns quietly when the menu has no search item or that item has no action view.
     */
    private fun setupSearch(toolbar: Toolbar) {
        val searchActionView = toolbar
            .menu
            ?.findItem(R.id.action_search)
            ?.actionView as SearchView?
            ?: return
        searchActionView.visibility = View.VISIBLE
        searchActionView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                trackAction("orgUserSelectionFragmentSearch", mapOf("query" to newText, "length" to newText.length))
                // Search results appear only in the flat list, so every change of text moves the
                // pager to the users tab.
                binding.viewPager.setCurrentItem(TAB_USERS, true)
                searchManager.search(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        // Setting the text fires onQueryTextChange, so a restored non-empty query runs its search
        // again and opens the field.
        searchManager.searchQuery?.let { query ->
            if (query.isNotEmpty()) {
                searchActionView.setQuery(query, true)
                searchActionView.isIconified = false
            }
        }
    }

    /**
     * The previous ids always come from the arguments, not saved state, so they stay the caller's
     * original selection; a missing argument gives an empty set.
     */
    private fun onNextPressed() {
        val listener = this.listener ?: return
        val selectedOrgUserIds = treeAdapter.selectedOrgUserIds.toHashSet()
        val preSelectedOrgUserIds = args.getStringArrayList(ARG_SELECTED_USER_IDS)?.toHashSet() ?: hashSetOf()
        listener.onUsersSelected(selectedOrgUserIds, preSelectedOrgUserIds)
    }

    /**
     * Result of one load: the tree roots, and every user in them flattened and sorted by full
     * name.
     */
    data class OrgUserLoaderData(
        val tree: List<OrgTreeNode>,
        val users: List<OrgUser>,
    )

    /**
     * Inner class, since it reads the fragment's arguments and fills its adapters and
     * SearchManager.
     */
    inner class OrgUserLoader {
        /**
         * Null means nothing is pending, and the consume methods fall back to their alternate.
         */
        var pendingSelectedOrgUserIds: Set<String>? = null
        var pendingExpandedOrgUnitIds: Set<String>? = null

        /**
         * Runs in the view lifecycle scope, so the coroutine is cancelled when the view is
         * destroyed; the query and extraction run on IO and onOrgTreeData resumes on the main
         * thread. On an exception it is logged and the adapters keep their old data.
         */
        fun loadOrgTreeData(options: OrgUserLoaderOptions) {
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val result = withContext(Dispatchers.IO) {
                        val tree = loadOrgTree(OrgTreeQuerier())
                        extractTreeUsers(tree)
                    }
                    onOrgTreeData(result, options)
                } catch (ex: Exception) {
                    Log.exception(Exception("Unable to load org tree", ex))
                }
            }
        }

        // Returns the pending ids (or the alternate when none are pending) and clears the pending value.
        fun consumePendingSelection(alternate: () -> Set<String>): Set<String> {
            return (pendingSelectedOrgUserIds ?: alternate()).also {
                pendingSelectedOrgUserIds = null
            }
        }

        /**
         * Same contract as consumePendingSelection, for the expanded unit ids.
         */
        fun consumePendingExpandedUnits(alternate: () -> Set<String>): Set<String> {
            return (pendingExpandedOrgUnitIds ?: alternate()).also {
                pendingExpandedOrgUnitIds = null
            }
        }

        private fun getOrgTreeType(): OrgTreeType? {
            val orgTreeType = args.getSerializable(ARG_ORG_TREE_TYPE) as OrgTreeType?
            if (orgTreeType == null) {
                Log.exception(Exception("OrgUserSelectionFragment was created without specified org tree type"))
            }
            return orgTreeType
        }

        /**
         * Returns at most one root: empty when the tree type argument is missing or the query
         * finds no root.
         */
        internal fun loadOrgTree(querier: OrgTreeQuerier): List<OrgTreeNode> {
            val orgTreeType = getOrgTreeType() ?: return arrayListOf()
            val root = querier
                .queryOrgTree()
                .byOrgTreeType(orgTreeType)
                .execute()
                ?: return arrayListOf()
            return arrayListOf(root)
        }

        /**
         * The current user is removed from the roots before extraction, so they appear in neither
         * tab.
         */
        internal fun extractTreeUsers(tree: List<OrgTreeNode>): OrgUserLoaderData {
            val orgUsers = ArrayList<OrgUser>()
            OrgTreeUtils.removeUsersFromRoots(tree, setOf(currentUserId))
            OrgTreeUtils.extractUsersFromRoots(tree, orgUsers)
            OrgUserUtils.sortUserListByFullName(orgUsers)
            return OrgUserLoaderData(tree, orgUsers)
        }

        /**
         * Read from the global cache on every access rather than stored.
         */
        private val currentUserId: String
            get() = Application.getGlobalCache().user.id

        /**
         * Null options, or null fields in them, fall back to copies of the tree adapter's sets,
         * which are taken before populateAdapters replaces the tree. Selection and expansion are
         * applied after the new data is in place, and both adapters are refreshed last.
         */
        internal fun onOrgTreeData(data: OrgUserLoaderData, options: OrgUserLoaderOptions?) {
            val expandedUnitIds = options?.expanded ?: HashSet(treeAdapter.expandedOrgUnitIds)
            val selectedOrgUserIds = options?.selection ?: HashSet(treeAdapter.selectedOrgUserIds)
            populateAdapters(data.tree, data.users)
            setSelection(selectedOrgUserIds)
            setExpansion(expandedUnitIds)

            listAdapter.notifyDataSetChanged()
            treeAdapter.notifyDataSetChanged()
        }

        /**
         * Pushing the new users into the subject makes an open search re-filter them; its result
         * then replaces the full list set on the line after, once it arrives on the main thread.
         */
        private fun populateAdapters(tree: List<OrgTreeNode>, users: List<OrgUser>) {
            searchManager.setSearchableItems(users)
            treeAdapter.setOrgTree(tree)
            listAdapter.setOrgUsers(users)
        }

        /**
         * Only adds ids, so ids already in either set, such as ones picked while a load was
         * running, are kept.
         */
        private fun setSelection(selectedIds: Collection<String>?) {
            selectedIds?.forEach {
                listAdapter.selectedOrgUserIds.add(it)
                treeAdapter.selectedOrgUserIds.add(it)
            }
        }

        private fun setExpansion(expanded: Set<String>) {
            treeAdapter.expandAll(expanded)
        }
    }

    /**
     * A null field means "use what the tree adapter currently holds".
     */
    data class OrgUserLoaderOptions(
        val selection: Collection<String>? = null,
        val expanded: Set<String>? = null,
    )

    /**
     * itemsSubject keeps the latest user list, so each new search subscription starts from it and
     * also sees lists pushed later.
     */
    inner class SearchManager {
        private var itemsSubject = BehaviorSubject.create<Optional<List<OrgUser>>>()
        private var currentSearch: Disposable? = null
        var searchQuery: String? = null

        fun setSearchableItems(items: List<OrgUser>?) {
            itemsSubject.onNext(Optional.fromNullable(items))
        }

        /**
         * Serializes concurrent calls on this SearchManager instance.
         */
        @Synchronized
        fun search(query: String) {
            searchQuery = query
            stopCurrentSearch()
            // An empty query, for example after clearing the field, shows the full list at once;
            // before any users are loaded that is an empty list.
            if (query.isEmpty()) {
                listAdapter.setOrgUsers(itemsSubject.value?.orNull() ?: arrayListOf())
                return
            }

            // The subscription stays open, so each later setSearchableItems call re-filters with
            // the same query. Before the first list is pushed, the subject has no value and
            // nothing is emitted.
            currentSearch = itemsSubject
                .map { filterItems(it.orNull(), query) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = { listAdapter.setOrgUsers(it) },
                    onError = { Log.exception(Exception("Unable to search org users", it)) },
                )
        }

        fun stopCurrentSearch() {
            currentSearch?.dispose()
            currentSearch = null
        }

        /**
         * Case-insensitive substring match on the full name: "ann" matches "Joanna Smith"; users
         * with a null full name never match.
         */
        private fun filterItems(items: List<OrgUser>?, query: String): List<OrgUser> {
            return items?.filter { it.fullName?.contains(query, ignoreCase = true) == true } ?: arrayListOf()
        }
    }

    /**
     * Both tabs inflate the same RecyclerView layout and differ only in the adapter they attach.
     * Each page view is added to the container and returned as its own key, which is why
     * isViewFromObject compares by identity.
     */
    inner class SelectionTypePagerAdapter : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // With no context, a bare placeholder object is returned and no view is added.
            val context = container.context ?: return Any()
            return when (position) {
                TAB_USERS -> {
                    LayoutInflater.from(context).inflate(R.layout.fragment_org_user_selection_recycler, container, false).apply {
                        this as RecyclerView
                        layoutManager = LinearLayoutManager(context)
                        adapter = listAdapter
                        container.addView(this)
                    }
                }
                TAB_ORG_TREE -> {
                    LayoutInflater.from(context).inflate(R.layout.fragment_org_user_selection_recycler, container, false).apply {
                        this as RecyclerView
                        layoutManager = LinearLayoutManager(context)
                        adapter = treeAdapter
                        container.addView(this)
                    }
                }
                else -> Any()
            }
        }

        /**
         * Placeholder objects were never added to the container, so only views are removed.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (obj is View) {
                container.removeView(obj)
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                TAB_USERS -> getString(R.string.compose_ABC)
                TAB_ORG_TREE -> getString(R.string.compose_Group)
                else -> ""
            }
        }

        override fun getCount(): Int {
            return NUM_TABS
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    /**
     * Mirrors a toggle made in one adapter into the other adapter's selection set and refreshes
     * only that other adapter.
     */
    inner class AdapterListeners : OrgUserAdapter.Listener, OrgTreeNodeAdapter.Listener {
        override fun onOrgUserSelectionChanged(userId: String, selected: Boolean) {
            trackAction("orgUserSelectionFragmentOnOrgUserSelectionChanged", mapOf("selected" to selected))
            if (selected) {
                treeAdapter.selectedOrgUserIds.add(userId)
            } else {
                treeAdapter.selectedOrgUserIds.remove(userId)
            }
            treeAdapter.notifyDataSetChanged()
        }

        override fun onOrgTreeUserSelectionChanged(userId: String, selected: Boolean) {
            trackAction("orgUserSelectionFragmentOnOrgTreeUserSelectionChanged", mapOf("selected" to selected))
            if (selected) {
                listAdapter.selectedOrgUserIds.add(userId)
            } else {
                listAdapter.selectedOrgUserIds.remove(userId)
            }
            listAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The tab positions must stay within NUM_TABS, because the pager adapter asks for exactly that
     * many pages.
     */
    companion object {
        private const val NUM_TABS = 2
        private const val TAB_USERS = 0
        private const val TAB_ORG_TREE = 1

        private const val ARG_ORG_TREE_TYPE = "orgTreeType"
        private const val ARG_HAS_DARK_BORDERS = "hasDarkBorders"
        private const val ARG_NEXT_BUTTON_STRING = "nextButtonText"
        private const val ARG_SELECTED_USER_IDS = "selectedUserIds"

        private const val STATE_SEARCH_QUERY = "searchQuery"
        private const val STATE_SELECTED_USER_IDS = "selectedUserIds"
        private const val STATE_EXPANDED_UNIT_IDS = "expandedUnitIds"

        /**
         * A null selectedUserIds stores a null list, so the screen opens with nothing preselected
         * and Next reports an empty previous set.
         */
        @JvmStatic
        fun newInstance(
            orgTreeType: OrgTreeType,
            nextButtonText: String? = null,
            darkBorders: Boolean = true,
            selectedUserIds: List<String>? = null,
        ): OrgUserSelectionFragment {
            return OrgUserSelectionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_ORG_TREE_TYPE, orgTreeType)
                    putString(ARG_NEXT_BUTTON_STRING, nextButtonText)
                    putBoolean(ARG_HAS_DARK_BORDERS, darkBorders)
                    putStringArrayList(ARG_SELECTED_USER_IDS, selectedUserIds?.toCollection(ArrayList()))
                }
            }
        }
    }
}
