/*
 * Holds the process setup and the static state the rest of the app reaches through the companion:
 * the current instance, the global cache, the encrypted database session, the system account and
 * the Auth0 credentials. onCreate sets the instance and sync authorities first, then the graph,
 * then libraries and Koin, and finally logs consistency problems for a signed-in user. Most
 * getters build their object on first use and keep it in a private static, and clearDataForNewUser
 * is the path that tears that state down when a different user signs in.
 */
package com.ralsario.android.sales.universal

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.Client
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import com.jakewharton.threetenabp.AndroidThreeTen
import com.ralsario.android.injection.DaggerAppComponent
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.injection.modules.AppModule
import com.ralsario.android.injection.util.TrackerInjection
import com.ralsario.android.sales.universal.auth.AuthenticationService
import com.ralsario.android.sales.universal.auth.LoginManager
import com.ralsario.android.sales.universal.features.RemoteConfig
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter
import com.ralsario.android.sales.universal.model.DaoMaster
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.openhelpers.ProdOpenHelper
import com.ralsario.android.sales.universal.notifications.ScheduleClient
import com.ralsario.android.sales.universal.profilesync.Company
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater
import com.ralsario.android.sales.universal.sync.locations.LocationSyncService
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlaySyncService
import com.ralsario.android.sales.universal.sync.organization.OrganizationSyncService
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncService
import com.ralsario.android.sales.universal.sync.routes.RouteSyncService
import com.ralsario.android.services.api.ApiEndpoint
import com.ralsario.android.services.api.RalsaRioHeaders
import com.ralsario.android.util.Log
import com.ralsario.android.util.RefWatcherWrapper
import com.ralsario.shared.database.utils.DatabaseCacheAdapter
import com.ralsario.shared.di.initSharedModules
import java.security.SecureRandom
import javax.inject.Inject
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import com.ralsario.android.sales.universal.sync.news.NewsSyncService
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk

/**
 * The manifest's application class. onCreate builds the Dagger graph before anything that injects
 * itself (GlobalCache, Company, User, services) can be constructed, then starts the app-wide
 * helpers. The statics give the rest of the app the current account, caches and database.
 */
class Application : android.app.Application() {

    /**
     * Filled by the inject call in onCreate and again by clearDataForNewUser after the user
     * component is reset; reading one before that throws an uninitialised-property exception.
     */
    @Inject lateinit var mLoginManager: LoginManager
    @Inject lateinit var apiEndpoint: ApiEndpoint
    @Inject lateinit var chatConnectorAdapter: ChatConnectorAdapter<Client, Channel, User>
    @Inject lateinit var mRemoteConfig: RemoteConfig

    override fun onCreate() {
        super.onCreate()
        // Set first because getInstance(), which preferences, the database and the account lookup
        // all use, throws until it is.
        sInstance = this
        // The sync services' authorities are those of the manifest's providers
        LeadSyncService.CONTENT_AUTHORITY = getString(R.string.provider_authority_leads)
        AreaSyncService.CONTENT_AUTHORITY = getString(R.string.provider_authority_areas)
        LocationSyncService.CONTENT_AUTHORITY = getString(R.string.provider_authority_locations)
        MapOverlaySyncService.CONTENT_AUTHORITY = getString(R.string.provider_authority_mapoverlays)
        NewsSyncService.CONTENT_AUTHORITY = getString(R.string.provider_authority_news)
        OrganizationSyncService.CONTENT_AUTHORITY = getString(R.string.provider_authority_organization)
        ProfileSyncService.CONTENT_AUTHORITY = getString(R.string.provider_authority_profile)
        RouteSyncService.CONTENT_AUTHORITY = getString(R.string.provider_authority_routes)

        // The graph must exist before the first inject call; AppModule receives this instance, so
        // graph bindings that need the Application get this one.
        ObjectGraph.init(DaggerAppComponent.builder().appModule(AppModule(this)).build())
        // Fills the four @Inject fields above from the graph just built.
        ObjectGraph.getInjector().inject(this)

        RefWatcherWrapper().init(this)
        AndroidThreeTen.init(this)
        // Comes after ObjectGraph.init because reading tracker injects a new holder from the
        // graph.
        TrackerInjection.tracker.init(this)
        com.ralsario.shared.init(this)

        // Koin gets the shared modules plus three app bindings; onTerminate stops it again.
        startKoin {
            modules(initSharedModules() + module {
                single<Context> { this@Application }
                // factory rather than single, so each lookup calls getGlobalCache() and sees the
                // cache that resetGlobalCache last installed instead of one captured at startup.
                factory<DatabaseCacheAdapter> { getGlobalCache() }
                single<com.ralsario.shared.network.RalsaRioHeaders> {
                    // One app RalsaRioHeaders is made for the Koin single, and every buildHeaders
                    // call on the shared-module interface delegates to it.
                    val headers = RalsaRioHeaders()
                    object : com.ralsario.shared.network.RalsaRioHeaders {
                        override fun buildHeaders(): Map<String, String> = headers.buildHeaders()
                    }
                }
            })
        }

        AppConsistencyChecker.register(GlobalCache.ConsistencyChecker())
        // Checks run only for a signed-in user, meaning a system account exists and Auth0 holds
        // valid credentials; findings are only logged as warnings and do not stop startup.
        if (isLoggedIn()) {
            AppConsistencyChecker.check().forEach { Log.w(TAG, "Consistency: $it") }
        }
    }

    /** Koin's context lives as long as the application (a host that ends one, as Robolectric does, may start another). */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    /** The keys the app keeps for itself; the database key is made once per install. */
    class AppKeys(val databasePassword: String)

    /**
     * On first call 32 random bytes are Base64-encoded without line breaks, giving a 44-character
     * string that is stored and returned; later calls return the stored value, so the key stays
     * the same for the install.
     */
    fun buildAppKeys(): AppKeys {
        val prefs = appPreferences
        val password = prefs.getString(KEY_DATABASE_PASSWORD, null) ?: run {
            val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
            Base64.encodeToString(bytes, Base64.NO_WRAP).also {
                // commit() writes synchronously, unlike apply(), so the key is on disk before
                // getDaoSession opens the database with it.
                prefs.edit().putString(KEY_DATABASE_PASSWORD, it).commit()
            }
        }
        return AppKeys(password)
    }

    /** Hands an object that should be garbage collected soon to the leak watcher. */
    fun watch(obj: Any?) = getRefWatcher().watch(obj)

    companion object {
        private const val TAG = "Application"
        // Names the private preferences file that holds the database key, the database user id and
        // the system account id.
        private const val PREFS_NAME = "com.ralsario.Application"
        private const val KEY_DATABASE_PASSWORD = "database_password"
        private const val KEY_DATABASE_USER_ID = "database_user_id"
        private const val KEY_SYSTEM_ACCOUNT_ID = "system_account_id"
        // Used both to open the database in getDaoSession and to delete it in clearDataForNewUser.
        const val DATABASE_NAME = "sales-rabbit-db"

        // Filled lazily by their getters or by onCreate; clearDataForNewUser clears sDaoSession
        // and replaces sAccount and sGlobalCache.
        private var sInstance: Application? = null
        private var sGlobalCache: GlobalCache? = null
        private var sDaoSession: DaoSession? = null
        private var sAccount: Account? = null
        private var sCredentialsManager: CredentialsManager? = null
        private var sScheduleClient: ScheduleClient? = null
        // Created with the companion, so getRefWatcher never returns null and needs no lock.
        private val sRefWatcher = RefWatcherWrapper()

        // Opened on each read, so it throws like getInstance() if onCreate has not run.
        private val appPreferences: SharedPreferences
            get() = getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Throws IllegalStateException when a static getter runs before onCreate has set
        // sInstance.
        @JvmStatic
        fun getInstance(): Application = sInstance ?: throw IllegalStateException("Application not created yet")

        // Kotlin-side property for the same instance; the JvmName keeps its JVM getter from
        // clashing with getInstance(), as with globalCache and daoSession below.
        val instance: Application
            @JvmName("instanceProperty") get() = getInstance()

        // The companion lock keeps two threads from each building a GlobalCache on first use.
        @JvmStatic
        @Synchronized
        fun getGlobalCache(): GlobalCache = sGlobalCache ?: GlobalCache().also { sGlobalCache = it }

        val globalCache: GlobalCache
            @JvmName("globalCacheProperty") get() = getGlobalCache()

        @JvmStatic
        @Synchronized
        fun resetGlobalCache() {
            // Holders of the old GlobalCache keep that object; only later calls to
            // getGlobalCache() see the new one.
            sGlobalCache = GlobalCache()
        }

        @JvmStatic
        @Synchronized
        fun getDaoSession(): DaoSession = sDaoSession ?: run {
            val helper = ProdOpenHelper(getInstance(), DATABASE_NAME)
            DaoMaster(helper.getEncryptedWritableDb(getInstance().buildAppKeys().databasePassword)).newSession()
        }.also { sDaoSession = it }

        val daoSession: DaoSession
            @JvmName("daoSessionProperty") get() = getDaoSession()

        @JvmStatic
        fun getRefWatcher(): RefWatcherWrapper = sRefWatcher

        // Created on first use from the application context; by lazy synchronises that first
        // creation.
        private val sPhoneNumberUtil by lazy { PhoneNumberUtil.createInstance(getInstance()) }

        @JvmStatic
        fun getPhoneNumberUtil(): PhoneNumberUtil = sPhoneNumberUtil

        // Unlocked getter and setter; the value is null until a client is set.
        @JvmStatic
        fun getScheduleClient(): ScheduleClient? = sScheduleClient

        @JvmStatic
        fun setScheduleClient(client: ScheduleClient?) {
            sScheduleClient = client
        }

        /** The app's system account, looked up once and kept until clearAccountReference(). */
        @JvmStatic
        fun getAccount(): Account? = synchronized(Application::class.java) {
            sAccount ?: AccountManager.get(getInstance())
                .getAccountsByType(AuthenticationService.ACCOUNT_TYPE)
                .firstOrNull()
                ?.also { sAccount = it }
        }

        @JvmStatic
        fun clearAccountReference() = synchronized(Application::class.java) {
            // Only the cached reference is dropped; the system account stays in AccountManager and
            // the next getAccount() finds it again.
            sAccount = null
        }

        /** Signed in: the system account exists and Auth0 still holds usable credentials. */
        @JvmStatic
        fun isLoggedIn(): Boolean = getAccount() != null && getCredentialsManager().hasValidCredentials()

        /** The sign-in tenant named by RemoteConfig. */
        @JvmStatic
        fun getAuth0(): Auth0 = getInstance().mRemoteConfig.let { Auth0(it.auth0ClientId, it.auth0Domain) }

        /** Auth0 credentials, kept in the app's own preferences. */
        @JvmStatic
        @Synchronized
        fun getCredentialsManager(): CredentialsManager = sCredentialsManager ?: run {
            // Built once under the companion lock from the Auth0 tenant in RemoteConfig, so it
            // needs the inject call in onCreate to have filled mRemoteConfig first.
            CredentialsManager(AuthenticationAPIClient(getAuth0()), SharedPreferencesStorage(getInstance()))
        }.also { sCredentialsManager = it }

        @JvmStatic
        fun isSchedulerActive(): Boolean = getGlobalCache().features.isSchedulerEnabled

        @JvmStatic
        fun getDatabaseUserId(): String? = appPreferences.getString(KEY_DATABASE_USER_ID, null)

        /** Copies the system account id from the account's user data into the app preferences. */
        @JvmStatic
        fun migrateSystemAccountID() {
            // Does nothing without a system account or when the account has no stored system
            // account id; otherwise the preferences value is overwritten.
            val account = getAccount() ?: return
            val systemAccountId = AccountManager.get(getInstance())
                .getUserData(account, AuthenticationService.KEY_SYSTEM_ACCOUNT_ID) ?: return
            appPreferences.edit().putString(KEY_SYSTEM_ACCOUNT_ID, systemAccountId).apply()
        }

        /**
         * Called once the new account exists. Data kept for another user (stored sync state,
         * profile parts, the database) is dropped, and a fresh user graph is built.
         */
        @JvmStatic
        fun clearDataForNewUser(account: Account, userId: String, systemAccountId: String) {
            // Holds the class lock for the whole switch, the same one getAccount takes, so no
            // account lookup runs while sAccount is being replaced.
            synchronized(Application::class.java) {
                // Example: signing in again as the user whose id is stored skips the wipe and only
                // rewrites ids and rebuilds the graph; a different id, or no stored id on a first
                // sign-in, wipes everything below.
                if (getDatabaseUserId() != userId) {
                    GlobalCache.clearSharedPreferences()
                    ProfileSyncService.clearSharedPreferences()
                    LeadSyncService.clearSharedPreferences()
                    AreaSyncService.clearSharedPreferences()
                    LocationSyncService.clearSharedPreferences()
                    RouteSyncService.clearSharedPreferences()
                    MapOverlaySyncService.clearSharedPreferences()
                    OrganizationSyncService.clearSharedPreferences()
                    com.ralsario.android.sales.universal.profilesync.User.clearSharedPreferences()
                    Company.clearSharedPreferences()
                    // Also takes the companion lock, which getDaoSession holds while opening, so
                    // the database cannot be reopened halfway through being closed and deleted.
                    synchronized(Companion) {
                        // The open database is closed before its file is deleted, and the session
                        // and the cached queries tied to it are cleared so the next getDaoSession
                        // opens a new one.
                        sDaoSession?.database?.close()
                        sDaoSession = null
                        LeadUpdater.uploadFilesQuery = null
                        com.ralsario.android.sales.universal.model.FormData.sFormDataQuery = null
                        getInstance().deleteDatabase(DATABASE_NAME)
                    }
                }
                // Written even when nothing was wiped, so the stored ids always match the account
                // just given.
                appPreferences.edit()
                    .putString(KEY_DATABASE_USER_ID, userId)
                    .putString(KEY_SYSTEM_ACCOUNT_ID, systemAccountId)
                    .apply()
                // Set directly instead of looked up, so getAccount returns this account at once.
                sAccount = account
                // The user component is rebuilt before re-injecting, so the Application's @Inject
                // fields come from the new user graph; the global cache is replaced last.
                ObjectGraph.resetUserComponent()
                ObjectGraph.getInjector().inject(getInstance())
                resetGlobalCache()
            }
        }

        /** Reports the signed-in user to the trackers. */
        @JvmStatic
        fun logUser() {
            val globalCache = getGlobalCache()
            // isLoggedIn is read once so the tracker call and the support identity act on the same
            // answer.
            val loggedIn = isLoggedIn()
            // When signed out, null user and company are sent, still with the injected endpoint.
            TrackerInjection.tracker.logUser(
                if (loggedIn) globalCache.user else null,
                if (loggedIn) globalCache.company else null,
                getInstance().apiEndpoint
            )
            // the support screens act for the signed-in user
            if (loggedIn) {
                val user = globalCache.user
                // The support identity carries only the user's name and email.
                Zendesk.INSTANCE.setIdentity(AnonymousIdentity.Builder().withNameIdentifier(user.userName).withEmailIdentifier(user.email).build())
            }
        }
    }
}
