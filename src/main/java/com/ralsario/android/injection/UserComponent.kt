/*
 * Per-user injection graph. Each inject overload fills the @Inject members of one target type,
 * drawing on UserServiceModule's bindings, @UserScope instances shared within this component, and
 * the parent component's singletons. Kotlin picks the overload from the argument's declared type,
 * so only the types listed here can be filled. A binding missing for any member of a listed target
 * fails the build.
 */
package com.ralsario.android.injection

import com.ralsario.android.injection.util.TrackerInjection
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.BaseActivity
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.auth.AuthenticationService
import com.ralsario.android.sales.universal.auth.LoginFragment
import com.ralsario.android.sales.universal.features.learningmanagement.LearningManagementFragment
import com.ralsario.android.sales.universal.freemium.ui.AboutYouFreemiumFragment
import com.ralsario.android.sales.universal.freemium.ui.AboutYourJobFreemiumFragment
import com.ralsario.android.sales.universal.freemium.ui.DoneLoginFreemiumFragment
import com.ralsario.android.sales.universal.messaging.MessagingFragment
import com.ralsario.android.sales.universal.messaging.services.ChatNotificationBroadcastReceiver
import com.ralsario.android.sales.universal.messaging.tabbedview.MessageListPagerFragment
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatDetailFragment
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatListFragment
import com.ralsario.android.sales.universal.messaging.tabbedview.news.NewsListFragment
import com.ralsario.android.sales.universal.messaging.tabbedview.news.filter.NewsTagFilterFragment
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.MapOverlay
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.drawer.NavDrawerView
import com.ralsario.android.sales.universal.profilesync.Company
import com.ralsario.android.sales.universal.saleshub.customer.CustomerListFragment
import com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoBatchChangeFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters.LeadFilesFragmentAdapter
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormViewModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.PreviewFormFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.SignFormFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment
import com.ralsario.android.sales.universal.saleshub.list.ui.LeadListFragment
import com.ralsario.android.sales.universal.saleshub.map.MapFragment
import com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel
import com.ralsario.android.sales.universal.saleshub.map.MapToolbarsFragment
import com.ralsario.android.sales.universal.saleshub.map.MapViewModel
import com.ralsario.android.sales.universal.saleshub.routing.RouteInfoFragment
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectWebFragment
import com.ralsario.android.sales.universal.saleshub.streetview.StreetFragment
import com.ralsario.android.sales.universal.settings.SettingsActivity
import com.ralsario.android.sales.universal.sync.SyncServiceUtils
import com.ralsario.android.sales.universal.sync.WorkTrackerInjection
import com.ralsario.android.sales.universal.sync.area.AreaSyncAdapter
import com.ralsario.android.sales.universal.sync.area.AreaUpdater
import com.ralsario.android.sales.universal.sync.leads.LeadSyncAdapter
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater
import com.ralsario.android.sales.universal.sync.locations.LocationSyncAdapter
import com.ralsario.android.sales.universal.sync.locations.LocationUpdater
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlayUpdater
import com.ralsario.android.sales.universal.sync.news.NewsUpdater
import com.ralsario.android.sales.universal.sync.organization.OrganizationUpdater
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncAdapter
import com.ralsario.android.sales.universal.sync.routes.RouteUpdater
import com.ralsario.android.sales.universal.sync.salesmaterials.SalesMaterialSyncAdapter
import com.ralsario.android.sales.universal.tools.salesmaterials.SalesMaterialsFragment
import com.ralsario.android.sales.universal.webview.WebViewClient
import com.ralsario.android.services.faraday.FaradayApiServiceImpl
import com.ralsario.android.services.faraday.FaradayServiceAdapterImpl
import com.ralsario.android.widget.QualificationLayout
import com.ralsario.android.widget.datagridv2.ResidentsDataGridInformationAdapter
import com.ralsario.android.injection.modules.UserServiceModule
import dagger.Subcomponent

/**
 * Per-user graph. ObjectGraph keeps the current one; each class below injects itself through
 * ObjectGraph.getInjector().inject(this).
 */
@UserScope
@Subcomponent(modules = [UserServiceModule::class])
interface UserComponent {
    fun inject(target: GlobalCache)
    fun inject(target: MapOverlayUpdater)
    fun inject(target: LocationUpdater)
    /**
     * Nested types need their own overload; injecting the outer class does not fill a nested
     * class's members.
     */
    fun inject(target: MapOverlay.MapOverlayDownloader)
    fun inject(target: AuthenticationService)
    fun inject(target: TrackerInjection)
    fun inject(target: QualificationLayout)
    fun inject(target: LeadStatus.StaticServiceCallsInjector)
    fun inject(target: LeadSyncAdapter.LeadSyncAdapterMigrationHelper)
    fun inject(target: ProfileSyncAdapter)
    fun inject(target: SalesMaterialSyncAdapter)
    /**
     * Android, not Dagger, creates fragments, activities, views and receivers, so they are filled
     * through these overloads instead of by constructor injection.
     */
    fun inject(target: CustomerListFragment)
    fun inject(target: LeadInfoFragment)
    fun inject(target: LeadListFragment)
    /**
     * View models listed here are filled after they are created, so their injected members stay
     * unset until inject runs on them.
     */
    fun inject(target: MainActivityViewModel)
    fun inject(target: MapFragment)
    fun inject(target: MapToolbarsFragment)
    fun inject(target: MainActivity)
    fun inject(target: MapViewModel)
    fun inject(target: SyncServiceUtils.StaticLocationManagerInjector)
    fun inject(target: WorkTrackerInjection)
    fun inject(target: Application)
    /**
     * An activity subclass without its own overload falls back to this one when passed as itself,
     * and then only BaseActivity's members are filled.
     */
    fun inject(target: BaseActivity)
    fun inject(target: AreaSyncAdapter)
    fun inject(target: LocationSyncAdapter)
    fun inject(target: SalesMaterialsFragment)
    fun inject(target: LeadConnectWebFragment)
    fun inject(target: OrganizationUpdater)
    /**
     * FaradayApiServiceImpl and FaradayServiceAdapterImpl are filled by members injection too, so
     * whatever creates them must call inject before their injected fields are read.
     */
    fun inject(target: FaradayApiServiceImpl)
    fun inject(target: StreetFragment)
    fun inject(target: AreaUpdater)
    fun inject(target: LeadUpdater)
    fun inject(target: LearningManagementFragment)
    fun inject(target: LeadFilesFragment)
    fun inject(target: LeadFilesBottomSheet)
    /**
     * Adapters are injected like screens; an adapter subclass needs its own overload to have its
     * added members filled.
     */
    fun inject(target: LeadFilesFragmentAdapter)
    fun inject(target: LeadFormViewModel)
    fun inject(target: MessagingFragment)
    fun inject(target: RouteInfoFragment)
    fun inject(target: RouteUpdater)
    fun inject(target: WebViewClient)
    fun inject(target: NewsListFragment)
    fun inject(target: LeadFileDisplayFragment)
    fun inject(target: StreamChatDetailFragment)
    fun inject(target: StreamChatListFragment)
    fun inject(target: MessageListPagerFragment)
    fun inject(target: NewsTagFilterFragment)
    fun inject(target: NewsUpdater)
    /**
     * Each new receiver instance starts unfilled and needs its own inject call.
     */
    fun inject(target: ChatNotificationBroadcastReceiver)
    fun inject(target: MapSharedViewModel)
    fun inject(target: ResidentsDataGridInformationAdapter)
    fun inject(target: AboutYourJobFreemiumFragment)
    fun inject(target: AboutYouFreemiumFragment)
    fun inject(target: SignFormFragment)
    fun inject(target: LassoBatchChangeFragment)
    /**
     * Plain model classes can be targets as well; any instance made by hand stays unfilled until
     * it is passed here.
     */
    fun inject(target: Company)
    /**
     * Written fully qualified, so this overload accepts the profilesync User and no other class of
     * that name.
     */
    fun inject(target: com.ralsario.android.sales.universal.profilesync.User)
    fun inject(target: SchedulerFragment)
    fun inject(target: LoginFragment)
    fun inject(target: DoneLoginFreemiumFragment)
    /**
     * Takes the nested fragment type; SettingsActivity itself has no overload of its own here.
     */
    fun inject(target: SettingsActivity.PrefsFragment)
    fun inject(target: LeadFormFragment)
    fun inject(target: NavDrawerView)
    fun inject(target: PreviewFormFragment)
    /**
     * A new target type is added as another overload in this list, with its bindings available
     * from this component or the parent component.
     */
    fun inject(target: FaradayServiceAdapterImpl)
}
