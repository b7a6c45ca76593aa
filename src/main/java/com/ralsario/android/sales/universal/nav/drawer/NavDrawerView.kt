/*
 * Hosts a navigation drawer: it inflates a header and a RecyclerView, builds a tree of NavItem
 * rows for the current account, and hands that tree to a NavAdapter that draws, expands and checks
 * the rows. Menu is the public entry point; it calls MenuBuilder to replace the root items, then
 * adds lead-connect rows under Tools and restores expansion and checked state around each rebuild.
 * Rebuilds happen at construction, on every attach to a window, and on event-bus notices about
 * lead connects or profile data; the bus subscription exists only while attached. Row taps and
 * expand toggles go through NavListener to optional listeners that callers set.
 */
package com.ralsario.android.sales.universal.nav.drawer

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.Variant
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.profilesync.LeadConnects
import com.ralsario.android.sales.universal.profilesync.User
import com.ralsario.android.services.api.ApiEndpoint
import java.util.ArrayDeque
import java.util.LinkedHashSet
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Provides view that takes advantage of the [NavItem] infrastructure.
 *
 * The main usage of this class would be to establish the initial menu hierarchy and then set
 * listeners to handle item selected and item expanded events.
 *
 * The [Menu] inner class provides the top level interface to constructing the menu.
 */
class NavDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Filled by ObjectGraph injection in init; reading it before that call throws because it is
     * lateinit.
     */
    @Inject
    lateinit var apiEndpoint: ApiEndpoint

    /**
     * Must be assigned before menu, because Menu builds its ExpandRestorer from this adapter when
     * it is created.
     */
    private val adapter: NavAdapter
    private var onItemSelectedListener: OnItemSelectedListener? = null
    /**
     * Holds the row last made by addLearningManagementItem, so a profile change can remove that
     * row without rebuilding the whole menu.
     */
    private var learningManagement: NavItem? = null
    private var onItemExpandedListener: OnItemExpandedListener? = null
    val menu: Menu

    /**
     * Looked up on every read rather than cached, so it depends on the inflate in init having run.
     */
    val headerView: View
        get() = findViewById(R.id.nav_header)

    init {
        // Inflating with this as root attaches the layout directly to the FrameLayout, which every
        // later findViewById in this class relies on.
        LayoutInflater.from(context).inflate(R.layout.view_app_navigation, this)

        val indentSizePx = context.resources.getDimensionPixelSize(R.dimen.navigation_drawer_indent)
        val defaultColor = ContextCompat.getColor(context, R.color.navigationDefaultColor)
        // Checked rows use the theme's colorPrimary; a theme without that attribute gets the same
        // color as unchecked rows.
        val checkedColor = getPrimaryColor(defaultColor)

        ObjectGraph.getInjector().inject(this)
        adapter = NavAdapter(indentSizePx)
        adapter.setDefaultColor(defaultColor)
        adapter.setCheckedColor(checkedColor)
        adapter.setListener(NavListener())

        val navViewRecycler = findViewById<RecyclerView>(R.id.nav_recycler)
        navViewRecycler.setHasFixedSize(true)
        navViewRecycler.layoutManager = LinearLayoutManager(context)
        // The adapter already exists here, but it only gets items when menu.displayMainMenu runs
        // below.
        navViewRecycler.adapter = adapter

        menu = Menu()
        menu.displayMainMenu()
    }

    /**
     * The bus is not subscribed while detached, so notices sent in that time are missed;
     * rebuilding on each attach picks up lead-connect and learn-management changes made meanwhile.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getInstance().register(this)
        menu.displayMainMenu()
    }

    /**
     * Unregistering keeps the bus from holding this view or calling it after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getInstance().unregister(this)
    }

    /**
     * Returns the resolved attribute's data word, following references because resolveRefs is
     * true; otherwise it returns the caller's fallback.
     */
    private fun getPrimaryColor(defaultColor: Int): Int {
        val theme = context.theme
        val outValue = TypedValue()
        if (theme.resolveAttribute(R.attr.colorPrimary, outValue, true)) {
            return outValue.data
        }
        return defaultColor
    }

    fun setOnItemSelectedListener(onItemSelectedListener: OnItemSelectedListener?) {
        this.onItemSelectedListener = onItemSelectedListener
    }

    /**
     * Wraps a Kotlin lambda in the interface so callers can pass either form; the lambda's Boolean
     * passes back unchanged through NavListener.onSelect.
     */
    fun setOnItemSelectedListener(listener: ((NavItem) -> Boolean)?) {
        if (listener != null) {
            setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onSelect(item: NavItem): Boolean {
                    return listener(item)
                }
            })
        } else {
            // The cast picks the interface overload; a bare null would match both
            // setOnItemSelectedListener signatures and not compile.
            setOnItemSelectedListener(null as OnItemSelectedListener?)
        }
    }

    fun setOnItemExpandedListener(onItemExpandedListener: OnItemExpandedListener?) {
        this.onItemExpandedListener = onItemExpandedListener
    }

    fun setOnItemExpandedListener(listener: ((NavItem, Boolean) -> Boolean)?) {
        if (listener != null) {
            setOnItemExpandedListener(object : OnItemExpandedListener {
                override fun onExpand(item: NavItem, expanded: Boolean): Boolean {
                    return listener(item, expanded)
                }

            })
        } else {
            // Same overload choice as the selected-listener setter: the cast routes null to the
            // interface version, which clears the field.
            setOnItemExpandedListener(null as OnItemExpandedListener?)
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread, which the adapter and views touched by
     * displayMainMenu require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadConnectsChanged(event: Events.LeadConnectsChanged) {
        menu.displayMainMenu()
    }

    /**
     * When learn management is on, a full rebuild puts the row back. When it is off, only the
     * stored row is removed and the field cleared, so a second such event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileDataChangedEvent(event: SyncEvents.ProfileDataChangedEvent) {
        setLoggedInUserInfo()
        if (Application.getGlobalCache().hasLearnManagement()) {
            menu.displayMainMenu()
        } else {
            learningManagement?.let { adapter.removeItem(it) }
            learningManagement = null
        }
    }

    /**
     * Name and email are written only if the header layout contains those views; the null checks
     * skip any view that is not present.
     */
    fun setLoggedInUserInfo() {
        val headerView = headerView
        val globalCache = Application.getGlobalCache()
        val userName = headerView.findViewById<TextView>(R.id.nav_header_name)
        userName?.text = globalCache.user.userName
        val userEmail = headerView.findViewById<TextView>(R.id.nav_header_email)
        if (userEmail != null) {
            var email: String
            // The email getter can throw MissingCrucialDataException; the header then shows an
            // empty email instead of letting the event handler fail.
            try {
                email = globalCache.user.email
            } catch (e: User.MissingCrucialDataException) {
                email = ""
            }
            userEmail.text = email
        }
    }

    /**
     * Main interface for the interaction of the [NavDrawerView].
     */
    inner class Menu {
        /**
         * Both helpers work on the outer adapter, which is why Menu is an inner class created only
         * after the adapter exists.
         */
        private val menuBuilder = MenuBuilder()
        private val expandRestorer = adapter.ExpandRestorer()

        /**
         * Order matters: expansion is saved before the root items are replaced, lead connects are
         * attached to the new Tools row, then expansion is restored and the checked row is
         * re-applied to the new items.
         */
        fun displayMainMenu() {
            expandRestorer.save()
            menuBuilder.useDefaultItems()
            updateLeadConnects()
            expandRestorer.restoreAndClear()
            adapter.updateCheckedItem()
        }

        /**
         * Uses the same save-and-restore bracket as the main menu but adds no lead connects; the
         * account menu has no Tools row for them to attach to.
         */
        fun displayAccountMenu() {
            expandRestorer.save()
            menuBuilder.useAccountMenu()
            expandRestorer.restoreAndClear()
            adapter.updateCheckedItem()
        }

        private fun updateLeadConnects() {
            // A null leadConnects still goes through setLeadConnects, so connector rows left from
            // an earlier rebuild are removed.
            val connects = Application.getGlobalCache().features.leadConnects
            if (connects == null) {
                menu.setLeadConnects(null)
                return
            }
            val entries = connects.allEntries
            // The LinkedHashSet keeps source order and drops entries that are equal to one already
            // added. Example: entries A(leadRequired "required"), B, C gives the set {B, C}.
            val filteredEntries = LinkedHashSet<LeadConnects.Entry>(entries.size)
            for (entry in entries) {
                if ("required" != entry.leadRequired) {
                    filteredEntries.add(entry)
                }
            }
            menu.setLeadConnects(filteredEntries)
        }

        /**
         * Connector rows are found by their tag being a LeadConnects.Entry, not by id. Each call
         * removes every such row and then adds one row per given entry, so repeated rebuilds do
         * not pile up duplicates.
         */
        private fun setLeadConnects(entries: Collection<LeadConnects.Entry>?) {
            val rootItems = adapter.items.toMutableList()
            // Find the item to attach to. If it is null, we don't have proper initialization and will just exit.
            val toolsItem = findItemById(rootItems, R.id.nav_tools) ?: return
            var isChanged = removeItemsMatchingPredicate(rootItems) { it.tag is LeadConnects.Entry }
            if (isChanged) {
                adapter.notifyDataSetChanged()
            }
            if (entries == null || entries.isEmpty()) {
                return
            }
            // A Tools row with a null children list gets no connector rows added.
            val toolsList = toolsItem.children ?: return
            isChanged = false
            for (entry in entries) {
                // Id 0 means IdPredicate never matches these rows; callers reach them by Entry tag
                // through setSelectedItemByTag or expandItemByTag.
                val item = toolsItem.newNonExpandableChild(0,
                    entry.name,
                    if (entry.isWeb) R.drawable.ic_web_connector else R.drawable.ic_app_connector
                )
                item.tag = entry
                // newNonExpandableChild already attaches the child to Tools, so the list changed.
                isChanged = true
            }
            if (isChanged) {
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * A match with no parent is taken out of the given collection; otherwise it is taken out
         * of its parent's children list, and a parent with null children is skipped. Returns true
         * if at least one remove call succeeded.
         */
        private fun removeItemsMatchingPredicate(items: MutableCollection<NavItem>, predicate: NavSearch.Predicate): Boolean {
            var removed = false
            for (result in NavSearch.all(items, predicate)) {
                val success: Boolean
                if (result.parent == null) {
                    success = items.remove(result.node)
                } else {
                    val parentChildren = result.parent!!.node.children ?: continue
                    success = parentChildren.remove(result.node)
                }
                removed = removed or success
            }
            return removed
        }

        /**
         * Adapts a Kotlin lambda to NavSearch.Predicate so callers can pass a plain lambda.
         */
        private fun removeItemsMatchingPredicate(items: MutableCollection<NavItem>, function: (NavItem) -> Boolean): Boolean {
            return removeItemsMatchingPredicate(items, object : NavSearch.Predicate {
                override fun match(value: NavItem): Boolean {
                    return function(value)
                }
            })
        }

        fun findItemById(itemId: Int): NavItem? {
            return findItemById(adapter.items, itemId)
        }

        /**
         * An unknown id is silently ignored. Only the found item is reported to the adapter
         * through changeItem, not the whole list.
         */
        fun hideItemById(itemId: Int) {
            val navItem = findItemById(adapter.items, itemId) ?: return
            navItem.isVisible = false
            adapter.changeItem(navItem)
        }

        fun showItemById(itemId: Int) {
            val navItem = findItemById(adapter.items, itemId) ?: return
            navItem.isVisible = true
            adapter.changeItem(navItem)
        }

        /**
         * Id 0 never matches, so setSelectedItemById(0) finds nothing and clears the checked row.
         */
        fun setSelectedItemById(itemId: Int) {
            val predicate = IdPredicate(itemId)
            setSelectedItem(predicate)
        }

        fun setSelectedItemByTag(tag: Any?) {
            setSelectedItem(TagPredicate(tag))
        }

        fun expandItemById(itemId: Int) {
            val predicate = IdPredicate(itemId)
            expandItemByPredicate(predicate)
        }

        fun expandItemByTag(tag: Any?) {
            expandItemByPredicate(TagPredicate(tag))
        }

        private fun expandItemByPredicate(predicate: NavSearch.Predicate) {
            val result = NavSearch.first(adapter.items, predicate) ?: return
            expandPath(result)
        }

        /**
         * A match is expanded along its path and then checked. No match clears the checked row, so
         * the previous selection does not stay highlighted.
         */
        private fun setSelectedItem(predicate: NavSearch.Predicate) {
            val result = NavSearch.first(adapter.items, predicate)
            result?.let {
                expandPath(it)
                adapter.setCheckedItem(it.node)
            } ?: run { adapter.setCheckedItem(null) }
        }

        /**
         * Given the search result, this method expands all ancestor nodes in the path from root
         * to leaf including the leaf node.
         *
         * @param child the child node at the leaf of the path
         */
        private fun expandPath(child: NavSearch.SearchResult?) {
            // Example: for root R, child C, leaf L, the walk adds L, C, R to the tail, and pop
            // takes from the head, so adapter.expand runs on L, then C, then R.
            var child = child
            val path = ArrayDeque<NavItem>()
            while (child != null) {
                path.add(child.node)
                child = child.parent
            }

            while (!path.isEmpty()) {
                val item = path.pop()
                adapter.expand(item)
            }
        }

        /**
         * Searches only the collection passed in. setLeadConnects uses this on its copy of the
         * root items, and the public overload uses it on adapter.items.
         */
        private fun findItemById(items: Collection<NavItem>, itemId: Int): NavItem? {
            val result = NavSearch.first(items, IdPredicate(itemId)) ?: return null
            return result.node
        }
    }

    /**
     * A "wrapper" to the [NavAdapter.Listener].
     *
     * Used to expose only the methods: onSelect, onExpand
     */
    private inner class NavListener : NavAdapter.Listener {
        /**
         * Returns whatever the caller's listener returns. With no listener set, it returns true.
         */
        override fun onSelect(item: NavItem): Boolean {
            if (onItemSelectedListener != null) {
                return onItemSelectedListener?.onSelect(item) ?: true
            }
            return true
        }

        /**
         * Same rule as onSelect: the listener's answer passes through unchanged, and with no
         * listener the result is true.
         */
        override fun onExpand(item: NavItem, expanded: Boolean): Boolean {
            if (onItemExpandedListener != null) {
                return onItemExpandedListener?.onExpand(item, expanded) ?: true
            }
            return true
        }
    }

    /**
     * Encapsulates the construction procedure of setting items for the menu
     */
    private inner class MenuBuilder {
        /**
         * With no account, this returns before calling setItems, so the adapter keeps whatever
         * rows it had. Non-freemium order: Home, SalesHub, Tools, [Messages], divider, [Learn],
         * WebApp, Settings, Help, Contact, Tickets. Freemium order: freemium Home, SalesHub,
         * Upgrade, [Messages], divider, [Learn], Settings, Help.
         */
        fun useDefaultItems() {
            if (Application.getAccount() == null) {
                return
            }
            val items = ArrayList<NavItem>()

            val isFreemiumAccount = Application.getGlobalCache().features.isFreemiumAccount
            if (isFreemiumAccount) {
                addFreemiumHomeItem(items)
            } else {
                addHomeItem(items)
            }
            addSalesHubItem(items)
            if (isFreemiumAccount) {
                addUpgradeItem(items)
            } else {
                addToolsItem(items)
            }
            // The Messages row is added only for premium companies, independent of the freemium
            // flag.
            if (Application.getGlobalCache().getCompany().isPremium()) {
                addMessagesItem(items)
            }
            addDivider(items)
            if (Application.getGlobalCache().hasLearnManagement()) {
                addLearningManagementItem(items)
            }

            if (!isFreemiumAccount) {
                addWebAppItem(items)
            }
            addSettingsItem(items)
            addHelpCenterItem(items)
            if (!isFreemiumAccount) {
                addContactSupportItem(items)
                addMyTicketsItem(items)
            }
            if (Variant.isDevDebug()) {
                addLumberJack(items)
            }
            // Replaces all root items at once; the Menu methods then add connector children and
            // restore expansion on these new items.
            adapter.setItems(items)
        }

        private fun addLumberJack(items: MutableList<NavItem>) {
        }

        private fun addSalesHubItem(items: MutableList<NavItem>) {
            val menuItem = NavItem.newNonExpandableItem(R.id.nav_saleshub,
                    resources.getText(R.string.saleshub),
                    R.drawable.ic_saleshub
            )
            items.add(menuItem)
        }

        /**
         * The two fixed children are attached through newNonExpandableChild. Lead-connect rows are
         * appended after them later by setLeadConnects.
         */
        private fun addToolsItem(items: MutableList<NavItem>) {
            val resources = resources
            val toolsItem = NavItem.newExpandableItem(R.id.nav_tools,
                    resources.getText(R.string.tools),
                    R.drawable.ic_tools
            )
            useExpandCaratImageActionView(toolsItem)

            toolsItem.newNonExpandableChild(R.id.nav_sales_materials,
                    resources.getText(R.string.sales_materials),
                    R.drawable.ic_sales_materials
            )

            toolsItem.newNonExpandableChild(R.id.nav_sketch_board,
                    resources.getText(R.string.tools_sketch_board),
                    R.drawable.ic_sketch_board)

            items.add(toolsItem)
        }

        /**
         * The caret view is sized to its content and attached as the row's action view.
         */
        private fun useExpandCaratImageActionView(navItem: NavItem) {
            val expandCaratActionView = ExpandCaratActionView(this@NavDrawerView.context)

            expandCaratActionView.setLayoutParams(FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
            navItem.actionView = expandCaratActionView
        }

        private fun addMessagesItem(items: MutableList<NavItem>) {
            val messagesItem = NavItem.newNonExpandableItem(R.id.nav_messages,
                    resources.getText(R.string.messages),
                    R.drawable.ic_messages
            )
            // The TextView is added with no text; it is styled with bold text, the company accent
            // color and right padding.
            val messagesTextView = TextView(this@NavDrawerView.context)

            messagesItem.setActionView(messagesTextView)
            messagesTextView.setGravity(Gravity.CENTER_VERTICAL)
            messagesTextView.setTypeface(null, Typeface.BOLD)
            messagesTextView.setTextColor(Application.getGlobalCache().getCompany().getAccentColor())
            messagesTextView.setPadding(0,
                    0,
                    this@NavDrawerView.context.getResources().getDimensionPixelSize(R.dimen.nav_messaging_unread_right_padding),
                    0)
            items.add(messagesItem)
        }

        private fun addUpgradeItem(items: MutableList<NavItem>) {
            val item = NavItem.newNonExpandableItem(R.id.nav_updgrade,
                    resources.getText(R.string.freemium_nav_upgrade),
                    R.drawable.ic_freemium_upgrade
            )
            items.add(item)
        }

        private fun addFreemiumHomeItem(items: MutableList<NavItem>) {
            val item = NavItem.newNonExpandableItem(R.id.nav_freemium_home,
                    resources.getText(R.string.home),
                    R.drawable.ic_home
            )
            items.add(item)
        }

        private fun addHomeItem(items: MutableList<NavItem>) {
            val item = NavItem.newNonExpandableItem(R.id.nav_home,
                    resources.getText(R.string.home),
                    R.drawable.ic_home
            )
            items.add(item)
        }

        private fun addDivider(items: MutableList<NavItem>) {
            val divider = NavItem.newDivider()
            items.add(divider)
        }

        /**
         * Stores the row in learningManagement as well as the list, so onProfileDataChangedEvent
         * can remove that same object later.
         */
        private fun addLearningManagementItem(items: MutableList<NavItem>) {
            val resources = resources
            learningManagement = NavItem.newNonExpandableItem(R.id.nav_learn,
                    resources.getText(R.string.nav_learning_management_text),
                    R.drawable.ic_learn
            )
            items.add(learningManagement!!)
        }

        private fun addWebAppItem(items: MutableList<NavItem>) {
            val item = NavItem.newNonExpandableItem(R.id.nav_web_app,
                    resources.getText(R.string.web_app),
                    R.drawable.ic_web_app
            )
            items.add(item)
        }

        private fun addSettingsItem(items: MutableList<NavItem>) {
            val item = NavItem.newNonExpandableItem(R.id.nav_settings,
                    resources.getText(R.string.settings),
                    R.drawable.ic_settings
            )
            items.add(item)
        }

        private fun addHelpCenterItem(items: MutableList<NavItem>) {
            val item = NavItem.newNonExpandableItem(R.id.nav_help,
                    resources.getText(R.string.help_center),
                    R.drawable.ic_help_center
            )
            items.add(item)
        }

        private fun addContactSupportItem(items: MutableList<NavItem>) {
            val item = NavItem.newNonExpandableItem(R.id.nav_contact,
                    resources.getText(R.string.nav_contact_support),
                    R.drawable.ic_contact_support
            )
            items.add(item)
        }

        private fun addMyTicketsItem(items: MutableList<NavItem>) {
            val item = NavItem.newNonExpandableItem(R.id.nav_tickets,
                    resources.getText(R.string.nav_my_tickets),
                    R.drawable.ic_tickets
            )
            items.add(item)
        }

        /**
         * Replaces the whole menu with two rows. Both are built with newExpandableItem, though
         * neither gets children here.
         */
        fun useAccountMenu() {
            val items = ArrayList<NavItem>()

            val resources = resources
            val logout = NavItem.newExpandableItem(R.id.nav_logout,
                    resources.getText(R.string.logout),
                    R.drawable.baseline_remove_24
            )
            val account = NavItem.newExpandableItem(R.id.nav_manage_account,
                    resources.getText(R.string.manage_account),
                    R.drawable.ic_settings)
            items.add(logout)
            items.add(account)

            adapter.setItems(items)
        }
    }

    interface OnItemSelectedListener {
        fun onSelect(item: NavItem): Boolean
    }

    interface OnItemExpandedListener {
        fun onExpand(item: NavItem, expanded: Boolean): Boolean
    }

    private class IdPredicate internal constructor(private val id: Int) : NavSearch.Predicate {

        /**
         * Id 0 is treated as no id and never matches, which keeps the id-0 connector rows out of
         * id searches.
         */
        override fun match(item: NavItem): Boolean {
            return id != 0 && id == item.id
        }
    }

    private class TagPredicate internal constructor(private val tag: Any?) : NavSearch.Predicate {

        /**
         * A null tag never matches, even against untagged rows; otherwise the tag must be equal to
         * the row's tag.
         */
        override fun match(item: NavItem): Boolean {
            return tag != null && tag == item.tag
        }
    }
}
