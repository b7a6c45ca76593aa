/*
 * Shows a tabbed pager of tool screens: two fixed tabs (sales materials and sketch board),
 * followed by one tab for each web-type lead connect entry read from the global cache. The inner
 * adapter maps each pager position to a page, subtracting the static tab count to index the
 * filtered entry list. That list is rebuilt on every resume and on each LeadConnectsChanged event;
 * the event bus subscription lives only between onResume and onPause. A tab listener mirrors the
 * selected tab onto the main activity's navigation menu, and back presses are routed to the page
 * fragment at the current position.
 */
package com.ralsario.android.sales.universal.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.profilesync.LeadConnects
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectWebFragment
import com.ralsario.android.sales.universal.tools.salesmaterials.SalesMaterialsFragment
import com.ralsario.android.sales.universal.tools.sketchboard.SketchBoardFragment
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.widget.CustomViewPager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ToolsFragment : TopLevelNavFragment.ToolbarFragment(), TopLevelNavFragment.OnBackPressListener {
    /**
     * Starts true so that the first fixOptionsMenu call only clears it; later resumes then re-show
     * the current page's menu.
     */
    private var mNeedsMenuFix = true
    private lateinit var mToolsPagerAdapter: ToolsPagerAdapter
    private lateinit var mViewPager: CustomViewPager
    private lateinit var mTabLayout: TabLayout
    private val mTabListener = TabListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_toolbar_tab_pager_sliding, container, false)
        // The child fragment manager nests the page fragments inside this fragment's lifecycle.
        mToolsPagerAdapter = ToolsPagerAdapter(childFragmentManager)
        mViewPager = root.findViewById(R.id.view_pager)
        mViewPager.adapter = mToolsPagerAdapter
        mTabLayout = root.findViewById(R.id.tabs)
        // Tabs are created from the adapter's page titles, so a tab count change follows
        // notifyDataSetChanged on the adapter.
        mTabLayout.setupWithViewPager(mViewPager)
        return root
    }

    // Skipped on the first resume; afterwards re-shows the current page's options menu.
    private fun fixOptionsMenu() {
        if (!mNeedsMenuFix) {
            val position = mViewPager.currentItem
            // FragmentStatePagerAdapter returns the fragment already held for this position, or
            // builds one through getItem, so this looks up the live page without replacing it.
            val child = mToolsPagerAdapter.instantiateItem(mViewPager, position) as Fragment
            if (child.userVisibleHint && child.isVisible) {
                child.setMenuVisibility(true)
            }
        } else {
            mNeedsMenuFix = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the web entries first, so the tab count and titles reflect cache changes made
        // while paused before the nav menu is synced.
        mToolsPagerAdapter.updateWebConnects()
        mTabLayout.addOnTabSelectedListener(mTabListener)
        // Selection callbacks fire only on a change, so the tab already selected is pushed to the
        // nav menu here by hand.
        mTabListener.notifyNavOfSelectedIndex(mTabLayout.selectedTabPosition)
        mTabLayout.addOnTabSelectedListener(mTabListener)
        mTabListener.notifyNavOfSelectedIndex(mTabLayout.selectedTabPosition)
        // Registration is paired with the unregister in onPause, so change events reach the
        // adapter only while resumed.
        EventBus.getInstance().register(this)
        fixOptionsMenu()
    }

    override fun onPause() {
        super.onPause()
        mTabLayout.removeOnTabSelectedListener(mTabListener)
        EventBus.getInstance().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> {
                return true
            }
            R.id.action_new_lead -> {
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true only when the current page consumed the back press; false leaves the press to
     * the caller. The sketch board never consumes it.
     */
    override fun onBackPress(): Boolean {
        trackAction("toolsFragmentOnBackPress")
        val position = mViewPager.currentItem
        val toolsFragment = mToolsPagerAdapter.instantiateItem(mViewPager, position)!!
        when (position) {
            TAB_SKETCH_BOARD -> return false
            TAB_SALES_MATERIALS -> return (toolsFragment as SalesMaterialsFragment).onBackPress()
        }
        // Positions with no matching web entry get null here and fall through to false.
        return if (mToolsPagerAdapter.getWebConnectForPosition(position) != null) {
            (toolsFragment as LeadConnectWebFragment).onBackPress()
        } else {
            false
        }
    }

    /**
     * Tab indexes are 0 and 1 for the static tabs and 2 onward for web entries; the switch is made
     * without animation.
     */
    fun showToolsTab(tab: Int) {
        mViewPager.setCurrentItem(tab, false)
    }

    private inner class TabListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {}
        override fun onTabUnselected(tab: TabLayout.Tab) {}
        override fun onTabSelected(tab: TabLayout.Tab) {
            trackAction("toolsFragmentOnTabSelected", valuesOf("tab", tab.text))
            notifyNavOfSelectedIndex(tab.position)
        }

        /**
         * For example, with three web entries, pos 3 gives entry index 1, and that entry is
         * selected in the menu by tag. The call quietly does nothing when the activity is not a
         * MainActivity or has no navigation view.
         */
        internal fun notifyNavOfSelectedIndex(pos: Int) {
            val activity = lifecycleActivity as? MainActivity ?: return
            val navView = activity.navigationView
            if (navView != null) {
                when (pos) {
                    TAB_SALES_MATERIALS -> {
                        navView.menu.setSelectedItemById(R.id.nav_sales_materials)
                    }
                    TAB_SKETCH_BOARD -> {
                        navView.menu.setSelectedItemById(R.id.nav_sketch_board)
                    }
                    else -> mToolsPagerAdapter.getWebConnectForPosition(pos)?.let { entry ->
                        navView.menu.setSelectedItemByTag(entry)
                    }
                }
            }
        }
    }

    /**
     * With this behavior, only the current page reaches RESUMED and the other pages stay at
     * STARTED at most.
     */
    private inner class ToolsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private var mWebConnects = getWebsiteLeadConnects()
        /**
         * Cached count that must change together with mWebConnects, as updateWebConnects does.
         */
        private var count: Int = mWebConnects.size + NUM_STATIC_TABS

        internal fun updateWebConnects() {
            mWebConnects = getWebsiteLeadConnects()
            count = mWebConnects.size + NUM_STATIC_TABS
            // Makes the pager and the linked tabs re-read the count and the titles.
            notifyDataSetChanged()
        }

        internal fun getWebConnectForPosition(position: Int): LeadConnects.Entry? {
            // For example, position 2 maps to entry 0, while position 1 maps to -1 and returns
            // null, as does any index past the list's end.
            val connectsPosition = position - NUM_STATIC_TABS
            return if (connectsPosition < 0 || connectsPosition >= mWebConnects.count()) null else mWebConnects[connectsPosition]
        }

        override fun getCount(): Int {
            return count
        }

        /**
         * Has no bounds check, so callers must pass a position of at least NUM_STATIC_TABS and
         * below getCount.
         */
        private fun getWebConnectFragmentAtPosition(position: Int): LeadConnects.Entry {
            return mWebConnects[position - NUM_STATIC_TABS]
        }

        /**
         * Called only when the adapter holds no fragment, saved or live, for the position.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                TAB_SALES_MATERIALS -> SalesMaterialsFragment()
                TAB_SKETCH_BOARD -> SketchBoardFragment()
                else -> LeadConnectWebFragment.newInstance(getWebConnectFragmentAtPosition(position), false)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                TAB_SALES_MATERIALS -> getString(R.string.sales_materials)
                TAB_SKETCH_BOARD -> getString(R.string.tools_sketch_board)
                else -> getWebConnectFragmentAtPosition(position).name
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }

    /**
     * Delivered on the main thread, because the adapter and pager must be changed from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadConnectsChanged(event: Events.LeadConnectsChanged) {
        mToolsPagerAdapter.updateWebConnects()
    }

    companion object {
        /**
         * Must match the number of fixed TAB_ constants, because web entries start at this index.
         */
        const val NUM_STATIC_TABS = 2
        const val TAB_SALES_MATERIALS = 0
        const val TAB_SKETCH_BOARD = 1
        fun newInstance(): ToolsFragment {
            return ToolsFragment()
        }

        /**
         * Each call builds a new list of the isWeb entries in source order. It is empty when the
         * cache has no lead connect data or no entries at all.
         */
        private fun getWebsiteLeadConnects(): List<LeadConnects.Entry> {
            val data = Application.getGlobalCache().features.leadConnects ?: return emptyList()
            val sourceList = data.allEntries
            if (sourceList.size == 0) {
                return emptyList()
            }
            val filtered = ArrayList<LeadConnects.Entry>(sourceList.size)
            for (entry in sourceList) {
                if (entry.isWeb) {
                    filtered.add(entry)
                }
            }
            return filtered
        }
    }
}
