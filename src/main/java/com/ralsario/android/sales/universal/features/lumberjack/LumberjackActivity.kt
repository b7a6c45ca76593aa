/*
 * Debug-only screen for browsing sync logs at three levels: a list of sync types, the events of
 * one type, and a log viewer for a single event. When the screen is at least 840 dp wide, the list
 * and events fragments sit side by side. Otherwise only one of them is visible at a time, and the
 * activity hides and shows them as the user drills in or goes back. The activity listens to both
 * fragments and keeps the toolbar title in step with the visible level. When a sync-finished
 * event-bus notification arrives on the main thread, it refreshes the list and the matching
 * events.
 */
package com.ralsario.android.sales.universal.features.lumberjack

import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.ralsario.android.sales.universal.BaseActivity
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.Variant
import com.ralsario.android.sales.universal.databinding.ActivityLumberjackBinding
import com.ralsario.android.sales.universal.events.NotificationEvents
import com.ralsario.android.sales.universal.features.lumberjack.events.LumberjackEventsFragment
import com.ralsario.android.sales.universal.features.lumberjack.list.LumberjackListFragment
import com.ralsario.android.sales.universal.features.lumberjack.logviewer.LumberjackLogViewerFragment
import com.ralsario.android.util.extensions.toDateTimeString
import java.text.DateFormat
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LumberjackActivity : BaseActivity(), LumberjackListFragment.LumberjackListListener,
    LumberjackEventsFragment.LumberjackEventsListener {


    private lateinit var listFragment: LumberjackListFragment

    private lateinit var eventsFragment: LumberjackEventsFragment

    /**
     * Null whenever no log viewer is shown, so showSyncEvent and goBackToEvents use it to tell
     * whether the deepest level is open.
     */
    private var logViewerFragment: LumberjackLogViewerFragment? = null

    private var sideBySide_: Boolean = false

    override val isSideBySide: Boolean
        get() = sideBySide_

    fun setSideBySide(sideBySide: Boolean) {
        sideBySide_ = sideBySide
    }

    /**
     * Reads the events fragment, so it is only valid after onCreate has assigned eventsFragment.
     */
    override val activeSyncType: SyncType?
        get() = eventsFragment.syncType


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Non-debug builds close before any layout is set, which leaves the lateinit fragments
        // unassigned.
        if (!Variant.isDevDebug()) {
            finish()
            return
        }

        if (isFinishing) {
            return
        }

        // This is read again on every creation, so rotating or resizing can switch modes, for
        // example 900 dp gives side by side and 600 dp gives a single pane.
        val screenWidthDp = resources.configuration.screenWidthDp
        setSideBySide(screenWidthDp >= MIN_SIDE_BY_SIDE_SCREEN_WIDTH_DP)

        val binding = DataBindingUtil.setContentView<ActivityLumberjackBinding>(this, R.layout.activity_lumberjack)

        setSupportActionBar(binding.toolbar)

        if (null != supportActionBar) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // On a restore, the branches below set the events or log title when one of those levels is
        // restored.
        if (savedInstanceState == null) {
            setSyncListTitle()
        }

        // Both fragments come from the layout, and their listeners are reattached on every
        // creation because recreated fragment instances lose the reference.
        listFragment = supportFragmentManager.findFragmentById(R.id.lumberjackList) as LumberjackListFragment
        listFragment.listener = this
        eventsFragment = supportFragmentManager.findFragmentById(R.id.lumberjackEvents) as LumberjackEventsFragment
        eventsFragment.listener = this

        // The log viewer is added at runtime and kept by the fragment manager across recreation,
        // so it is looked up here rather than created.
        logViewerFragment = supportFragmentManager.findFragmentById(R.id.container) as LumberjackLogViewerFragment?

        //Hide Events Fragment if not side by side
        if (!isSideBySide && savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .hide(eventsFragment)
                .commit()
        }

        // The saved hidden states may come from the other layout mode, for example after rotating
        // to a wider screen, so they are reconciled with the current mode.
        if (savedInstanceState != null && logViewerFragment == null) {
            var fragment: Fragment

            // Side by side, both panes must be visible, even if the single-pane layout had hidden
            // one of them.
            if (isSideBySide) {
                if (listFragment.isHidden || eventsFragment.isHidden) {
                    val ft = supportFragmentManager.beginTransaction()
                    if (listFragment.isHidden) {
                        ft.show(listFragment)
                    }
                    if (eventsFragment.isHidden) {
                        ft.show(eventsFragment)
                    }
                    ft.commit()
                }

            } else {
                // In a single pane exactly one should be visible: a selected sync type means the
                // events level was open, so the list is hidden; otherwise the events are hidden.
                if (!listFragment.isHidden && !eventsFragment.isHidden) {
                    fragment = if (eventsFragment.syncType != null) {
                        setSyncEventsTitle()
                        listFragment
                    } else {
                        eventsFragment
                    }

                    supportFragmentManager.beginTransaction()
                        .hide(fragment)
                        .commit()
                }
            }
        }

        // A restored log viewer is the deepest level, so its title overrides any title set above.
        logViewerFragment?.run {
            setSyncLogTitle()
        }
    }


    private fun setSyncListTitle() {
        supportActionBar?.title = getString(R.string.lumberjack)
    }

    private fun setSyncEventsTitle() {
        supportActionBar?.title = getString(R.string.lumberjack) + " " + eventsFragment.syncType?.title
    }

    private fun setSyncLogTitle() {
        logViewerFragment?.run {
            // The event string is parsed as milliseconds since the epoch, and toLong throws if it
            // is not numeric.
            val time = Date(event.toLong()).toDateTimeString(DateFormat.SHORT, DateFormat.MEDIUM)
            supportActionBar?.title = syncType.title + " " + time
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow goes through onBackPressed, so it unwinds the same levels as Back.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun logOutUser() {
        finish()
    }

    /**
     * Back unwinds one level at a time: the log viewer first, then events back to the list in a
     * single pane, and only then the default behaviour.
     */
    override fun onBackPressed() {
        if (!goBackToEvents()) {
            if (!goBackToList()) {
                super.onBackPressed()
            }
        }
    }

    private fun goBackToList(): Boolean {
        if (!isSideBySide) {
            if (listFragment.isHidden) {
                supportFragmentManager.beginTransaction()
                    .hide(eventsFragment)
                    .show(listFragment)
                    .commit()
                setSyncListTitle()
                // Clearing the type makes activeSyncType null and stops refreshSyncEvents from
                // reloading a hidden events pane.
                eventsFragment.syncType = null

                return true
            }
        }

        return false
    }

    private fun goBackToEvents(): Boolean {

        // Removes the viewer and shows the events again, plus the list when side by side, because
        // showSyncEvent hid both.
        logViewerFragment?.run {
            supportFragmentManager.beginTransaction()
                .remove(this)
                .show(eventsFragment)
                .apply {
                    if (isSideBySide) {
                        show(listFragment)
                    }
                }
                .commit()
            // Cleared so that the next showSyncEvent can add a fresh viewer.
            logViewerFragment = null

            if (isSideBySide) {
                setSyncListTitle()
            } else {
                setSyncEventsTitle()
            }

            return true

        }

        return false
    }

    override fun showSyncEvents(syncType: SyncType) {
        eventsFragment.syncType = syncType

        // Side by side, both panes are already visible, so setting the type is enough and the
        // title stays unchanged.
        if (!isSideBySide) {
            supportFragmentManager.beginTransaction()
                .hide(listFragment)
                .show(eventsFragment)
                .commit()
            setSyncEventsTitle()
        }

    }

    override fun showSyncEvent(syncType: SyncType, time: String) {
        // Taps are ignored while a viewer is open, so a second viewer is never stacked into the
        // container.
        if (logViewerFragment != null) {
            return
        }

        val fragment = LumberjackLogViewerFragment.newInstance(syncType, time)

        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment)
            .hide(listFragment)
            .hide(eventsFragment)
            .commit()

        logViewerFragment = fragment
        setSyncLogTitle()
    }


    /**
     * Only reloads when the events pane currently shows the type that finished syncing.
     */
    private fun refreshSyncEvents(syncType: SyncType) {
        if (eventsFragment.syncType == syncType) {
            eventsFragment.refreshData()
        }
    }

    /**
     * Each handler below reloads the list and, through refreshSyncEvents, the events of its own
     * sync type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreaSyncFinished(event: NotificationEvents.AreaSyncFinished) {
        listFragment.refreshData()
        refreshSyncEvents(SyncType.AREA)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadSyncFinished(event: NotificationEvents.LeadSyncFinished) {
        listFragment.refreshData()
        refreshSyncEvents(SyncType.LEAD)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationSyncFinished(event: NotificationEvents.LocationSyncFinished) {
        listFragment.refreshData()
        refreshSyncEvents(SyncType.LOCATION)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapOverlaySyncFinished(event: NotificationEvents.MapOverlaySyncFinished) {
        listFragment.refreshData()
        refreshSyncEvents(SyncType.MAP_OVERLAY)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserSyncFinished(event: NotificationEvents.UserSyncFinished) {
        listFragment.refreshData()
        refreshSyncEvents(SyncType.USER)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileSyncFinished(event: NotificationEvents.ProfileSyncFinished) {
        listFragment.refreshData()
        refreshSyncEvents(SyncType.PROFILE)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRouteSyncFinished(event: NotificationEvents.RouteSyncFinished) {
        listFragment.refreshData()
        refreshSyncEvents(SyncType.ROUTE)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewsSyncFinished(event: NotificationEvents.NewsSyncFinished) {
        listFragment.refreshData()
        refreshSyncEvents(SyncType.NEWS)
    }




    companion object {
        /**
         * Width in dp at or above which the list and events panes are shown together.
         */
        private const val MIN_SIDE_BY_SIDE_SCREEN_WIDTH_DP = 840

        fun newInstance() : LumberjackActivity { return LumberjackActivity() }
    }
}
