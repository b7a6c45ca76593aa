/*
 * Runs the main navigation shell. A drawer switches between top-level TopLevelNavFragment
 * containers that all live in one FragmentManager, found by tag: the chosen container is attached
 * and every other one is detached. onCreate injects dependencies, restores the ObservableState
 * values and then takes one of two paths. If logged in, it builds the container set for the
 * account type (free or full, with messaging only for premium companies); otherwise it locks the
 * drawer. Notification, search and appointment-reminder intents are routed into the matching
 * container. Permission request codes 210–213 bring a denied-then-granted action back to the tools
 * tabs or a pending lead connect. Coroutines run on MainScope, which onDestroy cancels.
 */
package com.ralsario.android.sales.universal.nav

import android.Manifest
import android.accounts.AccountManager
import android.app.SearchManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SyncAdapterType
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.preference.PreferenceManager

import com.getstream.sdk.chat.StreamChat
import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.Client
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.BaseActivity
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.Variant
import com.ralsario.android.sales.universal.auth.LoginFragment
import com.ralsario.android.sales.universal.auth.LoginManager
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.features.RemoteConfig
import com.ralsario.android.sales.universal.features.learningmanagement.LearningManagementFragment
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackActivity
import com.ralsario.android.sales.universal.freemium.ui.FreemiumHomeFragment
import com.ralsario.android.sales.universal.freemium.ui.UpgradeWebFragment
import com.ralsario.android.sales.universal.home.HomeFragment
import com.ralsario.android.sales.universal.messaging.MessagingFragment
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter
import com.ralsario.android.sales.universal.messaging.auth.UserChangeEvent
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.nav.drawer.NavDrawerView
import com.ralsario.android.sales.universal.nav.drawer.NavItem
import com.ralsario.android.sales.universal.notifications.ScheduleClient
import com.ralsario.android.sales.universal.profilesync.LeadConnects
import com.ralsario.android.sales.universal.saleshub.SalesHubFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.list.ui.LeadListFragment
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectDialogFragment
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectWebFragment
import com.ralsario.android.sales.universal.settings.SettingsActivity
import com.ralsario.android.sales.universal.sync.SyncServiceUtils
import com.ralsario.android.sales.universal.tools.ToolsFragment
import com.ralsario.android.services.ObservableState
import com.ralsario.android.services.ObservableStateBundler
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.services.faraday.FaradayApiServiceImpl
import com.ralsario.android.util.GeocoderService
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.OrientationUtility
import com.ralsario.android.util.PermissionsUtils
import com.ralsario.android.util.IntentUtils.checkIntent
import com.ralsario.android.util.resourceName
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.util.extensions.isConnected
import com.ralsario.android.util.extensions.primaryColorDark

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Named

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zendesk.support.guide.HelpCenterActivity
import zendesk.support.request.RequestActivity
import zendesk.support.requestlist.RequestListActivity

/**
 * Delegating CoroutineScope to MainScope() makes every bare launch in this class start on the main
 * dispatcher, so UI work after each withContext(Dispatchers.IO) block runs on the main thread; all
 * such jobs end when cancel() runs in onDestroy.
 */
class MainActivity :
    BaseActivity(),
    DrawerLayout.DrawerListener,
    LeadConnectDialogFragment.Listener,
    LoginManager.Listener,
    LearningManagementFragment.InteractionListener,
    LeadListFragment.LeadListMapSelectedListener,
    CoroutineScope by MainScope() {
    /**
     * The TAG_*_FRAGMENT strings serve two purposes: they are the FragmentManager tags used to
     * find containers again after recreation, and navIdForFragmentTag maps them to drawer item
     * ids. The KEY_* and LAST_* strings name entries in the saved instance Bundle.
     */
    companion object {
        private const val TAG = "MainActivity"
        private const val KEY_VISIBLE_FRAGMENT = "visible_fragment"
        private const val KEY_NEW_MESSAGE_HANDLED = "new_message_handled"
        private const val LAST_SYNC_SETTINGS_CHECK = "last_sync_settings_check"
        private const val TAG_LOGIN_FRAGMENT = "login_fragment"
        private const val TAG_FREEMIUM_HOME_FRAGMENT = "freemium_home_fragment"
        private const val TAG_HOME_FRAGMENT = "home_fragment"
        private const val TAG_SALESHUB_FRAGMENT = "saleshub_fragment"
        private const val TAG_TOOLS_FRAGMENT = "tools_fragment"
        private const val TAG_UPGRADE_FRAGMENT = "upgrade_fragment"
        private const val TAG_MESSAGES_FRAGMENT = "messages_fragment"

        /**
         * onResume checks sync settings only when more than this many milliseconds have passed
         * since lastSyncSettingsCheck.
         */
        private const val SYNC_SETTING_CHECK_INTERVAL = 7_200_000L // 2 hrs
        /**
         * Passed to Snackbar as a custom duration in milliseconds rather than one of the LENGTH_*
         * constants.
         */
        private const val SYNC_SETTING_CHECK_NOTIFICATION_DURATION = 7_000 // mS
    }

    /**
     * The container that is currently attached. Back handling, drawer selection, pushFragment
     * targets and the toolbar all follow it, and its tag is saved across recreation.
     */
    private var visibleFragment: TopLevelNavFragment? = null

    /**
     * Wall-clock milliseconds of the last completed sync-settings check. It starts at 0, so the
     * first onResume always checks. It is restored from the saved Bundle and updated only when a
     * check finishes or its snackbar is dismissed.
     */
    internal var lastSyncSettingsCheck: Long = 0

    /**
     * Container references stay null when they do not apply to the account. Free accounts get
     * freemiumHomeFragment and upgradeFragment; other accounts get homeFragment and toolsFragment;
     * messageFragment exists only for premium companies.
     */
    private var freemiumHomeFragment: TopLevelNavFragment? = null
    var homeFragment: TopLevelNavFragment? = null
    var salesHubFragment: TopLevelNavFragment? = null
    private var upgradeFragment: TopLevelNavFragment? = null
    var toolsFragment: TopLevelNavFragment? = null
    var messageFragment: TopLevelNavFragment? = null
    private var loginFragment: TopLevelNavFragment? = null
    /**
     * The container that back navigation returns to before the activity exits. It is the freemium
     * or regular home container, with the sales hub as fallback.
     */
    private var defaultFragment: TopLevelNavFragment? = null

    /**
     * Carries the selected Lead to LeadDetailFragment, because openLeadDetail creates that
     * fragment without arguments.
     */
    private val mainActivityViewModel by viewModels<MainActivityViewModel>()

    /**
     * Id of the lead that lead connects act on. It is read when loading a lead for a connect,
     * overwritten in onOpenLeadConnect, and saved and restored through observableStateBundler.
     */
    @Inject
    @Named("stateCurrentlySelectedLeadId")
    lateinit var currentlySelectedLeadIdState: ObservableState<Long>

    /**
     * Holds a web lead-connect entry id while the storage permission is requested under code 213.
     * openPendingLeadConnect reads it and clears it once it is used.
     */
    @Inject
    @Named("statePendingLeadConnectId")
    lateinit var pendingLeadConnectIdState: ObservableState<String>

    @Inject lateinit var orientationUtility: OrientationUtility

    @Inject lateinit var locationManager: LocationManager

    @Inject lateinit var apiEndpoint: ApiEndpoint

    /**
     * Told about app start and stop in onStart and onStop.
     */
    @Inject
    @get:VisibleForTesting
    internal lateinit var syncServiceUtils: SyncServiceUtils

    @Inject lateinit var loginManager: LoginManager
    @Inject lateinit var observableStateBundler: ObservableStateBundler
    /**
     * Used only in configureStreamClient to sign the chat user in before unread counts are
     * observed.
     */
    @Inject lateinit var chatConnectorAdapter: ChatConnectorAdapter<Client, Channel, User>
    @Inject lateinit var remoteConfig: RemoteConfig

    /**
     * drawerLayout and navigationView are found in onCreate. drawerToggle is created only in the
     * setSupportActionBar override, so it stays null until a toolbar is installed.
     */
    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    var navigationView: NavDrawerView? = null
        private set
    private var btnAccount: ImageButton? = null

    /**
     * Injection runs before super.onCreate so that injected fields are already set when the
     * superclass restores fragments that may call back into this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)

        // Restored before any view or fragment is built, so those can read the restored observable
        // values.
        if (savedInstanceState != null) {
            observableStateBundler.restoreFrom(savedInstanceState)
        }

        // With readAgain set to false, the defaults from the preferences XML are written only if
        // they have never been applied, and user changes are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false)
        setContentView(R.layout.activity_main)
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)

        // The header and its account button share one toggle, which switches the drawer between
        // the main and account menus.
        val header = navigationView?.headerView
        header?.setOnClickListener {
            trackAction("mainActivityClickNavigationHeader")
            onAccountArrowDropClick()
        }
        btnAccount = header?.findViewById(R.id.nav_btn_account)

        btnAccount?.setOnClickListener {
            trackAction("mainActivityClickNavigationAccountButton")
            onAccountArrowDropClick()
        }

        // The drawer listener and item handler are installed before the login branch, so they
        // exist whichever path runs.
        setupDrawerContent()

        if (Application.isLoggedIn()) {
            onCreateLoggedIn(savedInstanceState)
        } else {
            onCreateNotLoggedIn()
        }
    }

    /**
     * Free accounts skip the chat client. A chat notification intent is handled here only for the
     * intent that created the activity; later ones come through onNewIntent.
     */
    private fun onCreateLoggedIn(savedInstanceState: Bundle?) {
        navigationView?.setLoggedInUserInfo()

        if (!Application.getGlobalCache().features.isFreemiumAccount) {
            configureStreamClient()
        }

        restoreOrInitFragments(savedInstanceState)
        lockDrawer(false)

        val intent = getIntent()
        if (intent != null) {
            val action = intent.action
            if (action != null && action == "action_stream_chat_notification") {
                handleActivityIntent(action, intent)
            }
        }
    }

    /**
     * All adds and detaches go into one transaction. Containers that survived recreation are found
     * by tag instead of being created again, so duplicates never pile up. Any leftover login
     * fragment is removed because this path runs only when logged in.
     */
    private fun restoreOrInitFragments(savedInstanceState: Bundle?) {
        val fragmentManager = getSupportFragmentManager()
        val trans = fragmentManager.beginTransaction()

        val loginFrag = fragmentManager.findFragmentByTag(TAG_LOGIN_FRAGMENT)
        if (loginFrag != null) {
            trans.remove(loginFrag)
        }

        // The saved tag selects the container to show again. If the lookup yields nothing, the
        // default chosen below is used.
        if (savedInstanceState != null) {
            visibleFragment =
                fragmentManager.findFragmentByTag(savedInstanceState.getString(KEY_VISIBLE_FRAGMENT)) as TopLevelNavFragment?
            lastSyncSettingsCheck = savedInstanceState.getLong(LAST_SYNC_SETTINGS_CHECK)
        }

        // Free accounts get the freemium home container as default, and other accounts get the
        // regular home container.
        if (Application.getGlobalCache().features.isFreemiumAccount) {
            freemiumHomeFragment = fragmentManager.findFragmentByTag(TAG_FREEMIUM_HOME_FRAGMENT) as TopLevelNavFragment?
            if (freemiumHomeFragment == null) {
                freemiumHomeFragment = TopLevelNavFragment.newInstance(FreemiumHomeFragment::class.java)
                trans.add(
                    R.id.main_content_coordinator,
                    freemiumHomeFragment!!,
                    TAG_FREEMIUM_HOME_FRAGMENT,
                )
            }
            defaultFragment = freemiumHomeFragment
        } else {
            // regular home fragment
            homeFragment = fragmentManager.findFragmentByTag(TAG_HOME_FRAGMENT) as TopLevelNavFragment?
            if (homeFragment == null) {
                homeFragment = TopLevelNavFragment.newInstance(HomeFragment::class.java)
                trans.add(R.id.main_content_coordinator, homeFragment!!, TAG_HOME_FRAGMENT)
            }
            defaultFragment = homeFragment
        }

        // salesHub
        salesHubFragment = fragmentManager.findFragmentByTag(TAG_SALESHUB_FRAGMENT) as TopLevelNavFragment?
        if (salesHubFragment == null) {
            salesHubFragment = TopLevelNavFragment.newInstance(SalesHubFragment::class.java)
            trans.add(R.id.main_content_coordinator, salesHubFragment!!, TAG_SALESHUB_FRAGMENT)
        }

        if (defaultFragment == null) {
            defaultFragment = salesHubFragment
        }

        // Example: on first launch nothing is saved, so a full account starts on homeFragment, and
        // the sales hub created above is detached a few lines later.
        if (visibleFragment == null) {
            visibleFragment = defaultFragment
        }

        // Keeps the drawer highlight matched to the container that stays attached.
        navigationView?.menu?.setSelectedItemById(navIdForFragmentTag(visibleFragment?.tag))
        // A freshly added container is attached, so each one that is not the visible one must be
        // detached in the same transaction.
        if (freemiumHomeFragment != null && visibleFragment !== freemiumHomeFragment && !freemiumHomeFragment!!.isDetached()) {
            trans.detach(freemiumHomeFragment!!)
        }
        if (visibleFragment !== salesHubFragment) {
            trans.detach(salesHubFragment!!)
        }

        if (visibleFragment == null) {
            visibleFragment = salesHubFragment
        }
        navigationView?.menu?.setSelectedItemById(navIdForFragmentTag(visibleFragment?.tag))
        if (visibleFragment !== salesHubFragment && !salesHubFragment!!.isDetached()) {
            trans.detach(salesHubFragment!!)
        }

        // Upgrade and tools containers are detached only when newly created. Containers found by
        // tag keep the attached or detached state they were restored with.
        if (Application.getGlobalCache().features.isFreemiumAccount) {
            upgradeFragment = fragmentManager.findFragmentByTag(TAG_UPGRADE_FRAGMENT) as TopLevelNavFragment?
            if (upgradeFragment == null) {
                upgradeFragment = TopLevelNavFragment.newInstance(UpgradeWebFragment::class.java)
                trans.add(R.id.main_content_coordinator, upgradeFragment!!, TAG_UPGRADE_FRAGMENT)
                if (visibleFragment !== upgradeFragment) {
                    trans.detach(upgradeFragment!!)
                }
            }
        } else {
            // Tools
            toolsFragment = fragmentManager.findFragmentByTag(TAG_TOOLS_FRAGMENT) as TopLevelNavFragment?
            if (toolsFragment == null) {
                toolsFragment = TopLevelNavFragment.newInstance(ToolsFragment::class.java)
                trans.add(R.id.main_content_coordinator, toolsFragment!!, TAG_TOOLS_FRAGMENT)
                if (visibleFragment !== toolsFragment) {
                    trans.detach(toolsFragment!!)
                }
            }
        }

        // Messages
        if (Application.getGlobalCache().company.isPremium()) {
            messageFragment = fragmentManager.findFragmentByTag(TAG_MESSAGES_FRAGMENT) as TopLevelNavFragment?
            if (messageFragment == null) {
                messageFragment = TopLevelNavFragment.newInstance(MessagingFragment::class.java)
                trans.add(R.id.main_content_coordinator, messageFragment!!, TAG_MESSAGES_FRAGMENT)
                if (visibleFragment !== messageFragment) {
                    trans.detach(messageFragment!!)
                }
            }
        }

        // Skips committing when nothing was queued.
        if (!trans.isEmpty) {
            trans.commit()
        }
    }

    /**
     * Example: with lastSyncSettingsCheck at 0 the difference is far over 7,200,000, so the check
     * runs; one hour after a completed check it is skipped.
     */
    override fun onResume() {
        super.onResume()
        if (System.currentTimeMillis() - lastSyncSettingsCheck > SYNC_SETTING_CHECK_INTERVAL) {
            checkAutoSyncSetting()
        }
    }

    /**
     * Reads the device-wide auto-sync switch off the main thread. If the switch is off, a snackbar
     * offers to turn it on. If it is on, the check moves on to the app's own adapters. The
     * timestamp is updated only when the snackbar is dismissed, so a resume before dismissal
     * checks again.
     */
    private fun checkAutoSyncSetting(): Job =
        launch {
            if (!Application.isLoggedIn()) {
                return@launch
            }
            val autoSyncEnabled = withContext(Dispatchers.IO) { ContentResolver.getMasterSyncAutomatically() }
            if (!autoSyncEnabled) {
                // With no coordinator view, nothing is shown and the timestamp stays unchanged, so
                // the next resume retries.
                snackbarView?.let { view ->
                    Snackbar.make(view, R.string.auto_sync_disabled, SYNC_SETTING_CHECK_NOTIFICATION_DURATION)
                        .setAction(R.string.enable) { ContentResolver.setMasterSyncAutomatically(true) }
                        .addCallback(
                            object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                    lastSyncSettingsCheck = System.currentTimeMillis()
                                }
                            },
                        )
                        .show()
                }
            } else {
                checkSyncsEnabled()
            }
        }

    /**
     * Keeps only sync adapters whose account type equals this app's package name and walks them
     * from index 0.
     */
    internal fun checkSyncsEnabled(): Job =
        launch {
            if (!Application.isLoggedIn()) {
                return@launch
            }
            val syncs =
                withContext(Dispatchers.IO) {
                    ContentResolver.getSyncAdapterTypes().filter { it.accountType == packageName }
                }
            checkSyncEnabled(0, syncs)
        }

    // Walks the sync adapters one by one and stops at the first one with sync turned off
    internal fun checkSyncEnabled(index: Int, list: List<SyncAdapterType>) {
        // Each step starts a new coroutine for the next index. Example with three adapters where
        // the second has sync off: index 0 passes, index 1 shows the snackbar and stops, and index
        // 2 is never checked. An empty list reaches the null case at once and only records the
        // time.
        launch {
            val syncAdapter = list.getOrNull(index)
            if (syncAdapter == null) {
                lastSyncSettingsCheck = System.currentTimeMillis()
                return@launch
            }
            val syncDisabled =
                withContext(Dispatchers.IO) {
                    // An adapter counts as disabled if any account of its type has automatic sync
                    // off for its authority. With no accounts, any returns false and the walk
                    // continues.
                    AccountManager.get(this@MainActivity).getAccountsByType(syncAdapter.accountType)
                        .any { !ContentResolver.getSyncAutomatically(it, syncAdapter.authority) }
                }
            if (syncDisabled) {
                lastSyncSettingsCheck = System.currentTimeMillis()
                displaySnackbar(R.string.auto_sync_disabled, SYNC_SETTING_CHECK_NOTIFICATION_DURATION)
            } else {
                checkSyncEnabled(index + 1, list)
            }
        }
    }

    /**
     * Without a session the drawer is locked closed, so no destination can be opened.
     */
    private fun onCreateNotLoggedIn() {
        lockDrawer(true)
    }

    /**
     * Activating the visible container's toolbar needs that container attached. If this throws
     * IllegalStateException, the call is retried once after 500 ms on the main scope, and the
     * first failure is logged with the tag and Bundle for diagnosis.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        lockDrawer(!Application.isLoggedIn())

        try {
            if (Application.isLoggedIn()) updateVisibleToolbar()
        } catch (e: IllegalStateException) {
            // Workaround for fragment not being attached yet - try the call one more time (after delay)
            launch {
                try {
                    delay(500)
                    updateVisibleToolbar()
                } catch (e: CancellationException) {
                    Log.exception(e)
                } catch (ese: IllegalStateException) {
                    Log.d(TAG, "Failed second delayed attempt calling updateVisibleToolbar()", ese)
                }
            }
            Log.d(TAG, "Visible fragment tag = ${visibleFragment?.tag}")
            Log.d(TAG, "savedInstanceState = $savedInstanceState")
            Log.exception(
                IllegalStateException(
                    "Visible fragment has not been attached yet? See logs to continue debugging",
                    e,
                ),
            )
        }
        // Brings the drawer indicator in line with the drawer's restored open or closed state.
        drawerToggle?.syncState()
    }

    /**
     * The appointment-reminder extra is checked on every start. handleAppointmentReminderIntent
     * removes the extra after use, so the same lead is not opened again on the next start.
     */
    override fun onStart() {
        super.onStart()
        bindScheduleClient()

        val intent = intent
        if (intent != null && intent.hasExtra("com.ralsario.android.sales.universal.notifications.INTENT_LEAD_ID")) {
            handleAppointmentReminderIntent(intent)
        }
        // Paired with appStopped in onStop.
        syncServiceUtils.appStarted()
        remoteConfig.fetch()
    }

    override fun onStop() {
        super.onStop()
        unbindScheduleClient()
        syncServiceUtils.appStopped()
    }

    /**
     * Unbinding first ensures that only one ScheduleClient is ever bound and registered on
     * Application.
     */
    private fun bindScheduleClient() {
        unbindScheduleClient()
        val client = ScheduleClient(this)
        client.doBindService()
        Application.setScheduleClient(client)
    }

    /**
     * The client is cleared from Application before it unbinds, so other code never gets a client
     * that is being unbound.
     */
    private fun unbindScheduleClient() {
        Application.getScheduleClient()?.apply {
            Application.setScheduleClient(null)
            doUnbindService()
        }
    }

    /**
     * Back is offered to handlers in order: the open drawer, the login fragment, then the visible
     * container's own stack. After that it switches to the default container, and only when that
     * is already showing does the activity go back. Example: on tools with an empty stack, the
     * first back shows home and the second exits.
     */
    override fun onBackPressed() {
        if (closeNavDrawer()) {
            return
        }

        if (loginFragment != null) {
            val handled = loginFragment!!.onBackPress()

            if (handled) {
                return
            }
        }

        if (visibleFragment != null && visibleFragment!!.isVisible) {
            val handled = visibleFragment!!.onBackPress()

            if (handled) {
                return
            }
        }

        if (visibleFragment !== defaultFragment) {
            navigationView?.menu?.setSelectedItemById(navIdForFragmentTag(defaultFragment?.tag))
            showFragment(defaultFragment)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns true only when the drawer was open and a close was requested, meaning the back press
     * was used up.
     */
    private fun closeNavDrawer(): Boolean {
        if (drawerLayout == null || navigationView == null) {
            return false
        }

        if (drawerLayout!!.isDrawerOpen(navigationView!!)) {
            drawerLayout!!.closeDrawer(navigationView as View)
            return true
        }

        return false
    }

    /**
     * Saves the visible tag, the observable states and the last check time so onCreate and
     * restoreOrInitFragments can rebuild the same view.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveFragmentState(outState)
        saveObservableState(outState)
        outState.putLong(LAST_SYNC_SETTINGS_CHECK, lastSyncSettingsCheck)
    }

    /**
     * The tag is written only for a container that is actually visible. Otherwise no tag is saved
     * and the default is shown after restoration.
     */
    private fun saveFragmentState(outState: Bundle) {
        if (visibleFragment != null && visibleFragment!!.isVisible) {
            outState.putString(KEY_VISIBLE_FRAGMENT, visibleFragment!!.tag)
        }
    }

    private fun saveObservableState(outState: Bundle) {
        observableStateBundler.saveTo(outState)
    }

    /**
     * cancel() stops pending coroutines such as the toolbar retry and the sync checks. The
     * activity and its views are then handed to the leak watcher.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
        Application.getRefWatcher().watch(this)
        Application.getRefWatcher().watch(navigationView)
        Application.getRefWatcher().watch(drawerLayout)
        Application.getRefWatcher().watch(drawerToggle)
        Application.getRefWatcher().watch(btnAccount)
        Application.getRefWatcher().watch(numberUnreadMessagesView)
    }

    /**
     * Finishing and starting a new instance reruns onCreate through the logged-in path, which
     * builds the containers for the new account.
     */
    override fun onLoginSuccessful() {
        trackAction("mainActivityOnLoginSuccessful")
        finish()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Ignored once the activity is going away, because fragment transactions would then fail.
     */
    override fun goToLogin() {
        if (isDestroyed || isFinishing) {
            return
        }
        lockDrawer(true)
        openLoginScreen()
    }

    /**
     * Runs only when no login fragment is known or found by tag. Pending transactions are executed
     * first so the replace sees every container, and replace then clears the content area.
     * commitAllowingStateLoss lets this run even after state was saved.
     */
    private fun openLoginScreen() {
        val fragmentManager = getSupportFragmentManager()

        if (loginFragment == null) {
            loginFragment = fragmentManager.findFragmentByTag(TAG_LOGIN_FRAGMENT) as TopLevelNavFragment?

            if (loginFragment == null) {
                val frag = TopLevelNavFragment.newInstance(LoginFragment::class.java)

                try {
                    fragmentManager.executePendingTransactions()
                } catch (ex: Exception) {
                    Log.exception(Exception("unable to execute pending transactions", ex))
                }

                fragmentManager
                    .beginTransaction()
                    .replace(R.id.main_content_coordinator, frag, TAG_LOGIN_FRAGMENT)
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .commitAllowingStateLoss()
                loginFragment = frag
            }
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks the swipe gesture; unlocking
     * restores both.
     */
    private fun lockDrawer(locked: Boolean) {
        if (drawerLayout != null) {
            if (locked) {
                drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            } else {
                drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }
    }

    /**
     * Reads the current unread total once, for when the main menu is shown again. A null LiveData
     * or null value leaves the label as it was.
     */
    private fun updateUnreadMessagesCount() {
        val unreadMessagesLiveData = StreamChat.getTotalUnreadMessages()
        if (unreadMessagesLiveData != null) {
            unreadMessagesLiveData.value?.let { setUnreadMessageCount(it.toLong()) }
        }
    }

    /**
     * When sign-in succeeds, UserChangeEvent tells listening fragments to reload. The unread-count
     * LiveData is observed on either outcome, tied to this activity's lifecycle, so the drawer
     * badge follows it.
     */
    private fun configureStreamClient() {
        chatConnectorAdapter.initialiseChatUser(
            { result, _ ->
                if (result) {
                    // Send signal to update message list in listening fragments
                    EventBus.getInstance().post(UserChangeEvent)
                }
                val totalUnreadMessages = StreamChat.getTotalUnreadMessages()

                totalUnreadMessages.observe(this@MainActivity) { number ->
                    setUnreadMessageCount(number.toLong())
                }
            },
        )
    }

    /**
     * Zero or null clears the badge, and any other count is shown as a number; for example, 5
     * becomes "5".
     */
    private fun setUnreadMessageCount(count: Long?) {
        val msgView = numberUnreadMessagesView
        msgView?.text = if (count != null && count != 0L) count.toString() else null
    }

    /**
     * The messages item's action view. It is null when the item is missing from the menu or its
     * view is not a TextView.
     */
    private val numberUnreadMessagesView: TextView?
        get() = navigationView?.menu?.findItemById(R.id.nav_messages)?.actionView as? TextView

    /**
     * Setup the drawer's click listener
     */
    private fun setupDrawerContent() {
        drawerLayout?.addDrawerListener(this)

        navigationView?.setOnItemSelectedListener { menuItem: NavItem -> selectNavDrawerItem(menuItem) }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // No op.
    }

    /**
     * Forces the soft keyboard closed so it does not cover the drawer.
     */
    override fun onDrawerOpened(drawerView: View) {
        trackAction("mainActivityDrawerOpened")
        KeyboardUtils.forceCloseKeyboard(drawerView)
    }

    /**
     * If the drawer closes while the account menu is showing, the toggle is flipped back, so the
     * next open shows the main menu.
     */
    override fun onDrawerClosed(drawerView: View) {
        trackAction("mainActivityDrawerClosed")
        if (btnAccount?.isSelected == true) {
            onAccountArrowDropClick()
        }
    }

    override fun onDrawerStateChanged(newState: Int) {
        // No op.
    }

    /**
     * setIntent makes later reads of intent, such as the reminder check in onStart, see this
     * newest intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val action = intent.action
        if (action != null) {
            handleActivityIntent(action, intent)
        }
    }

    /**
     * Only search and chat-notification actions are handled; other actions are tracked and then
     * ignored.
     */
    private fun handleActivityIntent(
        action: String,
        intent: Intent,
    ) {
        trackAction("mainActivityOnNewIntent", valuesOf("action", action))
        when (action) {
            Intent.ACTION_SEARCH -> handleMapSearchIntent(intent)
            "action_stream_chat_notification" -> handleStreamChatIntent(intent)
        }
    }

    /**
     * -1 is the default that marks a missing id. A lead missing from the database is logged and
     * skipped. The extra is removed either way so a later onStart does not handle it again.
     */
    private fun handleAppointmentReminderIntent(intent: Intent) {
        trackAction("mainActivityHandleAppointmentReminderIntent")
        val leadId = intent.getLongExtra("com.ralsario.android.sales.universal.notifications.INTENT_LEAD_ID", -1)
        if (leadId != -1L) {
            val leadDao = Application.getDaoSession().leadDao
            val lead =
                leadDao.load(leadId) ?: run {
                    Log.exception(
                        IllegalStateException(
                            "Lead not found in database for appointment " +
                                "reminder open intent",
                        ),
                    )
                    null
                }

            if (lead != null) {
                openLeadDetail(lead)
            }
            intent.removeExtra("com.ralsario.android.sales.universal.notifications.INTENT_LEAD_ID")
        }
    }

    /**
     * Switches to the sales hub first, so the detail screen is pushed onto that container's stack
     * and receives the lead through the shared view model.
     */
    private fun openLeadDetail(lead: Lead) {
        if (visibleFragment !== salesHubFragment) {
            navigationView?.menu?.setSelectedItemById(R.id.nav_saleshub)
            showFragment(salesHubFragment)
        }
        mainActivityViewModel.lead = lead
        visibleFragment?.pushFragment(LeadDetailFragment.newInstance())
    }

    /**
     * The handled flag is written back into the intent, so if the same intent reaches this code
     * again the channel is not opened a second time. Without a channel id nothing happens.
     */
    private fun handleStreamChatIntent(intent: Intent) {
        val intentExtras = intent.extras ?: return
        val newMessageHandled = intentExtras.getBoolean(KEY_NEW_MESSAGE_HANDLED, false)
        if (!newMessageHandled && intentExtras.containsKey("stream_channel_id")) {
            showFragment(messageFragment)
            if (navigationView != null) {
                drawerLayout?.closeDrawer(navigationView!!)
                navigationView!!.menu!!.setSelectedItemById(R.id.nav_messages)
            }
            val msgFrag = messageFragment?.getHostFragment(MessagingFragment::class.java)
            intentExtras.getString("stream_channel_id")?.let { msgFrag?.onStreamPushNotificationTapped(it) }
            intent.putExtra(KEY_NEW_MESSAGE_HANDLED, true)
        }
    }

    /**
     * Applies the orientation setting while the search starts, then returns to sensor orientation
     * 3.5 seconds later, whether or not the geocode has finished.
     */
    private fun handleMapSearchIntent(intent: Intent) {
        val query = intent.getStringExtra(SearchManager.QUERY) ?: return
        // Apply the orientation setting while searching, then switch back to sensor orientation after a few seconds
        requestedOrientation = orientationUtility.getOrientation(this)
        startGeocoderSearch(query)
        Handler(Looper.getMainLooper()).postDelayed({ requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR }, 3500)
    }

    /**
     * The account button's selected state is the toggle. When selected, the drawer shows the
     * account menu; when unselected, it shows the main menu with the current container highlighted
     * and, if logged in, the unread badge refreshed.
     */
    private fun onAccountArrowDropClick() {
        if (isFinishing) {
            return
        }
        val btn = btnAccount ?: return
        btn.isSelected = !btn.isSelected
        if (btn.isSelected) {
            navigationView?.menu?.displayAccountMenu()

            if (Variant.isDevDebug()) {
                logLeadDebugInfo()
            }
        } else {
            navigationView?.menu?.displayMainMenu()
            navigationView?.menu?.setSelectedItemById(navIdForFragmentTag(visibleFragment?.tag))
            if (Application.isLoggedIn()) updateUnreadMessagesCount()
        }
    }

    /**
     * Counting leads runs on the IO dispatcher to keep database work off the main thread.
     */
    private fun logLeadDebugInfo() {
        launch(Dispatchers.IO) {
            Log.d(TAG, "Lead count = ${Application.getDaoSession().leadDao.count()}")
        }
    }

    /**
     * Unknown or null tags map to 0, the same id that lead-connect drawer items carry.
     */
    private fun navIdForFragmentTag(tag: String?): Int =
        when (tag) {
            TAG_FREEMIUM_HOME_FRAGMENT -> R.id.nav_freemium_home
            TAG_HOME_FRAGMENT -> R.id.nav_home
            TAG_SALESHUB_FRAGMENT -> R.id.nav_saleshub
            TAG_UPGRADE_FRAGMENT -> R.id.nav_updgrade
            TAG_TOOLS_FRAGMENT -> R.id.nav_tools
            TAG_MESSAGES_FRAGMENT -> R.id.nav_messages
            else -> 0
        }

    /**
     * The return value tells the drawer whether to mark the item as selected. Content destinations
     * return true. Actions such as help, settings or logout return false. Items with id 0 are
     * lead-connect entries carried in the tag, and only web entries among them stay selected.
     */
    private fun selectNavDrawerItem(menuItem: NavItem): Boolean {
        var showAsSelected = true

        if (menuItem.id != 0) {
            trackAction(
                "mainActivitySelectNavDrawerItem",
                valuesOf("item", resourceName(menuItem.id)),
            )

            when (menuItem.id) {
                R.id.nav_freemium_home -> showFragment(freemiumHomeFragment)
                R.id.nav_home -> showFragment(homeFragment)
                R.id.nav_saleshub -> showFragment(salesHubFragment)
                R.id.nav_messages -> showFragment(messageFragment)
                R.id.nav_updgrade -> showUpgradeFragment()

                R.id.nav_sales_materials -> {
                    // Each storage request carries its own code: 210 for tools, 211 for tab 0, 212
                    // for tab 1 and 213 for a web lead connect. If permission is not already
                    // granted, onRequestPermissionsResult finishes the action.
                    if (PermissionsUtils.checkAndRequestPermissionsIfNeeded(
                            this,
                            arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            211,
                            R.string.need_storage,
                        )
                    ) {
                        showToolsFragmentWithTab(0)
                    }
                }

                R.id.nav_sketch_board -> {
                    if (PermissionsUtils.checkAndRequestPermissionsIfNeeded(
                            this,
                            arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            212,
                            R.string.need_storage,
                        )
                    ) {
                        showToolsFragmentWithTab(1)
                    }
                }

                else -> {
                    // Tools and account actions are not reported as selected
                    when (menuItem.id) {
                        R.id.nav_contact -> contactSupport()
                        R.id.nav_help -> goToHelp()
                        R.id.nav_learn -> openLearningWebView()
                        R.id.nav_logout -> logout()
                        R.id.nav_manage_account -> manageAccount()
                        R.id.nav_settings -> showSettings()
                        R.id.nav_tickets -> goToTickets()
                        R.id.nav_web_app -> goToWebApp()
                        R.id.nav_lumber_jack -> {
                            openLumberJack()
                        }

                        R.id.nav_tools -> {
                            if (PermissionsUtils.checkAndRequestPermissionsIfNeeded(
                                    this,
                                    arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    210,
                                    R.string.need_storage,
                                )
                            ) {
                                showToolsFragmentAsIs() // to always show tools menu
                            }
                        }
                    }
                    showAsSelected = false
                }
            }
        } else {
            val entry = menuItem.tag as? LeadConnects.Entry
            if (entry != null) {
                trackAction(
                    "mainActivitySelectNavDrawerLeadConnect",
                    valuesOf("type", entry.type),
                )
                onLeadConnectEntrySelected(entry)
                showAsSelected = entry.isWeb
            }
        }

        // The drawer closes after every selection, including ones that did nothing.
        drawerLayout?.closeDrawers()

        return showAsSelected
    }

    /**
     * App entries open at once. Web entries need storage first, so the id is stored before the
     * request; if permission is already granted, the entry opens now and the stored id is cleared.
     */
    private fun onLeadConnectEntrySelected(entry: LeadConnects.Entry) {
        if (!entry.isWeb) {
            openLeadConnectWithCurrentLeadDbId(entry)
        } else {
            pendingLeadConnectIdState.value = entry.id
            val permissionsGranted =
                PermissionsUtils.checkAndRequestPermissionsIfNeeded(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    213,
                    R.string.need_storage,
                )

            if (permissionsGranted) {
                openLeadConnectWithCurrentLeadDbId(entry)
                pendingLeadConnectIdState.value = null
            }
        }
    }

    /**
     * Expands the tools group in the drawer so its sub-items stay visible after the switch.
     */
    private fun showToolsFragmentAsIs() {
        showFragment(toolsFragment)
        navigationView?.menu?.expandItemById(R.id.nav_tools)
    }

    private fun showUpgradeFragment() {
        showFragment(upgradeFragment)
        navigationView?.menu?.expandItemById(R.id.nav_updgrade)
    }

    /**
     * A null target leaves the view unchanged and only records every container reference in
     * Crashlytics keys. Otherwise one transaction detaches all other containers and attaches the
     * target. Pending work is executed right away so the toolbar update finds the target attached.
     */
    @VisibleForTesting
    fun showFragment(fragmentToShow: TopLevelNavFragment?) {
        if (fragmentToShow == null) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("loginFragment", loginFragment.toString())
            crashlytics.setCustomKey("freemiumHomeFragment", freemiumHomeFragment.toString())
            crashlytics.setCustomKey("homeFragment", homeFragment.toString())
            crashlytics.setCustomKey("salesHubFragment", salesHubFragment.toString())
            crashlytics.setCustomKey("upgradeFragment", upgradeFragment.toString())
            crashlytics.setCustomKey("toolsFragment", toolsFragment.toString())
            crashlytics.setCustomKey("messageFragment", messageFragment.toString())
            crashlytics.setCustomKey("defaultFragment", defaultFragment.toString())
            crashlytics.setCustomKey("visibleFragment", visibleFragment.toString())
            Log.exception(IllegalStateException("fragment is null!"))
            return
        }
        val fragmentManager = getSupportFragmentManager()
        val trans = fragmentManager.beginTransaction()

        freemiumHomeFragment?.detachIfNotEqual(fragmentToShow, trans)
        homeFragment?.detachIfNotEqual(fragmentToShow, trans)
        salesHubFragment?.detachIfNotEqual(fragmentToShow, trans)
        upgradeFragment?.detachIfNotEqual(fragmentToShow, trans)
        toolsFragment?.detachIfNotEqual(fragmentToShow, trans)
        messageFragment?.detachIfNotEqual(fragmentToShow, trans)

        visibleFragment = fragmentToShow
        trans.attach(visibleFragment!!)
        trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        try {
            // If the commit throws, the toolbar is not updated.
            trans.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.exception(
                IllegalStateException("IllegalStateException when showing fragment", e),
            )
            return
        }

        fragmentManager.executePendingTransactions()
        updateVisibleToolbar()
    }

    /**
     * Fragments that are already detached are skipped, so a detach is never queued twice.
     */
    private fun Fragment.detachIfNotEqual(
        fragmentToShow: Fragment,
        trans: FragmentTransaction,
    ) {
        if (this !== fragmentToShow && !isDetached) {
            trans.detach(this)
        }
    }

    /**
     * Opens the web URL of the current API endpoint in a browser, when checkIntent finds an app to
     * handle it.
     */
    private fun goToWebApp() {
        goToWebAddress(apiEndpoint.current.webUrl)
    }

    /**
     * Opens Zendesk screens; help shows the help center and tickets shows the list of support
     * requests.
     */
    private fun goToHelp() {
        HelpCenterActivity.builder().show(this)
    }

    private fun goToTickets() {
        RequestListActivity.builder().show(this)
    }

    /**
     * With no learn URL configured nothing happens. While the learning screen is open, the drawer
     * is locked and the status bar is black; onLearningFragmentClosed undoes both.
     */
    private fun openLearningWebView() {
        val url = Application.getGlobalCache().features.learnUrl
        if (url != null) {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.BLACK
            }
            visibleFragment?.pushFragment(LearningManagementFragment.newInstance(url))
        }
    }

    /**
     * Opens a Zendesk support request with a fixed subject. The tags carry OS, kernel, API level,
     * manufacturer, model, product and device values taken from Build and system properties.
     */
    private fun contactSupport() {
        RequestActivity.builder()
            .withRequestSubject("Help & feedback (Android)")
            .withTags(
                "\n"
                    + "\n====================\nAndroid App\nApp Version: 6.8 20210726"
                    + "\nAndroid Version: "
                    + Build.VERSION.RELEASE
                    + "\nKernel Version: "
                    + System.getProperty("os.version")
                    + "\nOS API Level: "
                    + Build.VERSION.SDK_INT
                    + "\nManufacturer: "
                    + Build.MANUFACTURER
                    + "\nModel: "
                    + Build.MODEL
                    + " ("
                    + Build.PRODUCT
                    + ")"
                    + "\nDevice: "
                    + Build.DEVICE,
            )
            .show(this)
    }

    /**
     * Null URLs are ignored. checkIntent shows the browser error on the snackbar view when no app
     * can open the link.
     */
    private fun goToWebAddress(url: String?) {
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (checkIntent(intent, snackbarView, R.string.error_browser)) {
                startActivity(intent)
            }
        }
    }

    private fun showSettings() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Each step runs in order: bind the API service, clear credentials, close chat connections,
     * clear learning cookies and lead-connect cache, clear the endpoint preferences, then lock the
     * drawer and show login.
     */
    fun logout() {
        // bind service
        val serviceConnection =
            object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    // No op.
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    // No op.
                }
            }
        val bindIntent = Intent(this, FaradayApiServiceImpl::class.java)
        bindIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        // clear credentials
        Application.getCredentialsManager().clearCredentials()

        // close all messaging connections
        loginManager.deauthenticate(streamChatClient)

        // clear learning and lead connect web data
        LearningManagementFragment.clearWebViewCookies()
        LeadConnectWebFragment.clearCache()

        // Various other clean up functions
        apiEndpoint.clearSharedPreferences()

        // lock nav drawer, go to login screen
        goToLogin()
    }

    override fun logOutUser() {
        logout()
    }

    /**
     * Opens system sync settings filtered to the leads provider authority, when an app can handle
     * that intent.
     */
    private fun manageAccount() {
        val intent = Intent(Settings.ACTION_SYNC_SETTINGS)
        intent.putExtra("authorities", arrayOf(getString(R.string.provider_authority_leads)))
        if (checkIntent(intent, snackbarView, R.string.error_account_settings)) {
            startActivity(intent)
        }
    }

    /**
     * The main content coordinator. Snackbars attach to it, and openLoginScreen and the containers
     * use it as their fragment container.
     */
    val snackbarView: View?
        get() = findViewById(R.id.main_content_coordinator)

    /**
     * The drawer toggle gets the first chance to handle the item (the home icon), then the
     * superclass; otherwise false is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        trackAction("mainActivityOnOptionsItemSelected", valuesOf("item", resourceName(item.itemId)))
        if (drawerToggle?.onOptionsItemSelected(item) == true) {
            return true
        }

        if (super.onOptionsItemSelected(item)) {
            return true
        }
        return false
    }

    /**
     * Pending transactions are executed first so the visible container is attached before its
     * toolbar becomes active. These steps can throw IllegalStateException, which onPostCreate
     * catches.
     */
    private fun updateVisibleToolbar() {
        getSupportFragmentManager().executePendingTransactions()
        visibleFragment?.setToolbarActive()
    }

    /**
     * Each call builds a new ActionBarDrawerToggle bound to the given toolbar and registers it as
     * a drawer listener, so the hamburger icon belongs to whichever toolbar was installed last.
     */
    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)

        val toggle: ActionBarDrawerToggle =
            ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.nav_drawer_open, /* "open drawer" description for accessibility */
                R.string.nav_drawer_close, /* "close drawer" description for accessibility */
            )
        toggle.setDrawerIndicatorEnabled(false)
        toggle.setDrawerIndicatorEnabled(true)
        drawerLayout?.addDrawerListener(toggle)
        drawerToggle = toggle
    }

    /**
     * Hides the hamburger icon and shows an up arrow, whose clicks go to the given listener
     * instead of opening the drawer.
     */
    fun setUpEventListener(onToolbarNavigationClickListener: View.OnClickListener) {
        drawerToggle?.setDrawerIndicatorEnabled(false)
        drawerToggle?.setToolbarNavigationClickListener(onToolbarNavigationClickListener)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Lets the toggle update its icon after configuration changes such as rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    /**
     * Set the action bar title.
     */
    fun setActionBarTitle(title: String?) {
        supportActionBar?.apply { setTitle(title) }
    }

    /**
     * Only the first result decides the outcome. Example: code 212 with the first result granted
     * opens tools tab 1; a denial shows the storage-rejected dialog. Codes outside 210–213 are
     * only tracked.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        trackPermissionsResult(permissions, grantResults)

        val granted = (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)

        when (requestCode) {
            210,
            211,
            212,
            213,
            -> if (granted) {
                onSuccessfulToolsPermission(requestCode)
            } else {
                PermissionsUtils.showDialog(this, R.string.storage_rejected_msg, R.string.ok)
            }
        }
    }

    /**
     * Permissions and results are paired by index up to the shorter array, so mismatched lengths
     * cannot go out of bounds.
     */
    private fun trackPermissionsResult(
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        for (i in 0..<min(permissions.size, grantResults.size)) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                trackAction(
                    "mainActivityPermissionsGranted",
                    valuesOf("permission", permissions[i]),
                )
            } else {
                trackAction(
                    "mainActivityPermissionsRejected",
                    valuesOf("permission", permissions[i]),
                )
            }
        }
    }

    /**
     * Finishes the action that requested the permission, using the same code mapping as
     * selectNavDrawerItem and onLeadConnectEntrySelected.
     */
    private fun onSuccessfulToolsPermission(requestCode: Int) {
        when (requestCode) {
            210 -> showToolsFragmentAsIs()
            211 -> showToolsFragmentWithTab(0)
            212 -> showToolsFragmentWithTab(1)
            213 -> openPendingLeadConnect()
        }
    }

    /**
     * The stored id is cleared before the lookups, so it is used at most once. A missing feature
     * list or unknown id ends the call quietly.
     */
    private fun openPendingLeadConnect() {
        val feConnectId = pendingLeadConnectIdState.value ?: return
        pendingLeadConnectIdState.value = null

        val leadConnects = Application.getGlobalCache().features.leadConnects ?: return
        val entry = leadConnects.getEntryById(feConnectId) ?: return

        openLeadConnectWithCurrentLeadDbId(entry)
    }

    /**
     * The currently selected lead is loaded on the IO dispatcher; with no selected id the lead is
     * null. The entry opens back on the main thread.
     */
    private fun openLeadConnectWithCurrentLeadDbId(entry: LeadConnects.Entry) {
        launch {
            val lead =
                withContext(Dispatchers.IO) {
                    currentlySelectedLeadIdState.value?.let { Application.getDaoSession().leadDao.load(it) }
                }
            onOpenLeadConnect(entry, lead)
        }
    }

    /**
     * The opened lead becomes the current selection, and a null lead clears it.
     */
    override fun onOpenLeadConnect(
        entry: LeadConnects.Entry,
        lead: Lead?,
    ) {
        currentlySelectedLeadIdState.value = lead?.id

        if (entry.isWeb) {
            openLeadConnectForWeb(entry)
        } else {
            openLeadConnectForApp(entry, lead)
        }
    }

    /**
     * Pushes the web view onto the visible container's stack, so it opens inside whichever section
     * is showing.
     */
    private fun openLeadConnectForWeb(entry: LeadConnects.Entry) {
        val frag =
            LeadConnectWebFragment.newInstance(
                entry,
                true,
            )
        visibleFragment?.pushFragment(frag)
    }

    /**
     * Entries whose leadRequired is "required" are refused without a lead. The launch intent is
     * built on the IO dispatcher and started only if checkIntent finds an app for it.
     */
    private fun openLeadConnectForApp(
        entry: LeadConnects.Entry,
        lead: Lead?,
    ) {
        // If a lead is required but none is selected, show a message instead of opening the app
        if (lead == null && ("required" == entry.leadRequired)) {
            displaySnackbar(R.string.lead_connect_nav_lead_required, Snackbar.LENGTH_LONG)
            return
        }

        launch {
            val intent = withContext(Dispatchers.IO) { openLeadConnectIntent(entry, lead) }

            if (checkIntent(intent, snackbarView, R.string.error_lead_connect_app_not_found)) {
                startActivity(intent)
            }
        }
    }

    /**
     * Switches to tools if needed, then pops the tools stack until the host ToolsFragment is on
     * top. The loop stops early if a pop reports failure or toolsFragment is null.
     */
    private fun showToolsFragment(): ToolsFragment? {
        if (visibleFragment !== toolsFragment) {
            showToolsFragmentAsIs()
        }
        val frag = toolsFragment?.getHostFragment(ToolsFragment::class.java)

        // pop all top level fragments until the top of the stack is the ToolsFragment.
        var topFrag = toolsFragment?.topFragment
        while (topFrag !== frag) {
            if (!(toolsFragment?.popFragment() ?: true)) {
                break
            }
            topFrag = toolsFragment?.topFragment
        }

        return frag
    }

    /**
     * Selects a tab on the ToolsFragment once any pushed screens above it are gone.
     */
    private fun showToolsFragmentWithTab(tab: Int) {
        val toolsFrag = showToolsFragment()
        toolsFrag?.showToolsTab(tab)
    }

    /**
     * When online, geocoding results come back through GeocoderResultReceiver on the main looper.
     * When offline, a toast uses the application context instead.
     */
    private fun startGeocoderSearch(address: String) {
        if (isConnected()) {
            val context = getBaseContext()
            val mainThreadHandler = Handler(Looper.getMainLooper())
            GeocoderService.geocode(
                context,
                address,
                GeocoderResultReceiver(mainThreadHandler),
            )
        } else {
            Toast.makeText(
                Application.getInstance().getApplicationContext(),
                R.string.search_when_not_connected,
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * Acts only while the sales hub is visible: it switches to the map tab if that hub is on top,
     * then posts the event for the map to zoom to the lead.
     */
    override fun zoomToLead(selectedLead: Lead) {
        if (visibleFragment === salesHubFragment) {
            (visibleFragment?.topFragment as? SalesHubFragment)?.selectMapTab()
            EventBus.getInstance().post(Events.OnMapIconSelected(selectedLead))
        }
    }

    /**
     * Reverses openLearningWebView by restoring the dark primary status-bar color and unlocking
     * the drawer.
     */
    override fun onLearningFragmentClosed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = primaryColorDark
        }

        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * EventBus delivers this on the main thread, so any subscriber's posted message can safely
     * create a snackbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisplaySnackbarEvent(event: Events.DisplaySnackbar) {
        displaySnackbar(event.message, event.duration)
    }

    /**
     * Shows nothing when the coordinator view is not found.
     */
    fun displaySnackbar(
        text: String,
        duration: Int,
    ) {
        snackbarView?.let { view ->
            val snackbar = Snackbar.make(view, text, duration)
            snackbar.show()
        }
    }

    /**
     * Resource-id version of displaySnackbar, used for the sync and lead-connect messages.
     */
    fun displaySnackbar(
        resId: Int,
        duration: Int,
    ) {
        snackbarView?.let { view ->
            val snackbar = Snackbar.make(view, resId, duration)
            snackbar.show()
        }
    }

    /**
     * Starts LumberjackActivity from the drawer's lumber jack item.
     */
    private fun openLumberJack() {
        startActivity(Intent(this, LumberjackActivity::class.java))
    }
}
