/*
 * Wires the app's object graph. One provider is built for each app-wide dependency, and all but
 * one are wrapped in DoubleCheck, so each object is created on first request and then reused. A
 * per-user child component holds user-scoped objects such as the service layer, the login manager
 * and the chat connector. Callers build the root through builder().appModule(...).build(), call
 * plusUserComponent(), and pass screens, views, workers and models to its inject methods, which
 * set fields through the matching MembersInjector helpers. The child reads the parent's provider
 * fields directly, so both initialize methods must assign providers before any later line captures
 * them. Some objects are rebuilt on every request rather than cached, including the lead-list,
 * lead-files and news view-model factories and the API endpoint.
 */
package com.ralsario.android.injection;

import com.android.volley.toolbox.BaseHttpStack;
import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.ralsario.android.injection.modules.AppModule;
import com.ralsario.android.injection.modules.AppModule_ProvidesAccountWrapper$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.AppModule_ProvidesApiEndpointFactory;
import com.ralsario.android.injection.modules.AppModule_ProvidesApp$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.AppModule_ProvidesDataGridV2Permissions$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.AppModule_ProvidesFeatures$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.AppModule_ProvidesLeadListPreference$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.AppModule_ProvidesLoggedInSubjectFactory;
import com.ralsario.android.injection.modules.AppModule_ProvidesRemoteConfig$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.AppModule_ProvidesSyncServiceUtils$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.GsonModule;
import com.ralsario.android.injection.modules.GsonModule_ProvidesGson$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.NetworkModule;
import com.ralsario.android.injection.modules.NetworkModule_ProvidesAuthenticator$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.NetworkModule_ProvidesCache$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.NetworkModule_ProvidesHeadersInterceptor$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.NetworkModule_ProvidesHttpStack$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.NetworkModule_ProvidesOkHttpClient$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.NetworkModule_ProvidesRalsaRioAuthenticator$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.NetworkModule_ProvidesRalsaRioHeaders$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.RepositoriesModule;
import com.ralsario.android.injection.modules.RepositoriesModule_ProvidesBatchChangeRepositoryFactory;
import com.ralsario.android.injection.modules.RepositoriesModule_ProvidesLeadFilesAndroidRepositoryFactory;
import com.ralsario.android.injection.modules.RepositoriesModule_ProvidesLeadFilesApiRepositoryFactory;
import com.ralsario.android.injection.modules.RepositoriesModule_ProvidesNewsRepositoryFactory;
import com.ralsario.android.injection.modules.RalsaRioAuthenticator;
import com.ralsario.android.injection.modules.ServiceModule;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesDirectionsAPIHelperFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesEventBusWrapper$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesFilterManagerFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesFilterManagerFragment$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesImageLoaderFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesInternetConnectivityService$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesLeadFileDownloader$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesLeadGeoCodeQueue$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesLeadListPreferenceManager$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesLocationManager$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesMathUtils$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesOrientationUtility$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesOwnedLeadsFilterFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesPolyUtilityWrapper$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesRetrofitServiceBuilderFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesSharedLeadsFilterFactory;
import com.ralsario.android.injection.modules.ServiceModule_ProvidesTracker$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.SmartyStreetsAddressModule;
import com.ralsario.android.injection.modules.SmartyStreetsAddressModule_ProvidesSmartyStreetsAddressService$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.StateModule;
import com.ralsario.android.injection.modules.StateModule_ProvidesCurrentlySelectedLeadIdObservableState$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.StateModule_ProvidesObservableStateBundler$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.StateModule_ProvidesPendingLeadConectIdObservableState$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.SyncModule;
import com.ralsario.android.injection.modules.SyncModule_ProvidesWorkTracker$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvideChatConnectorFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesDefaultRetrofitBuilder$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesFreemiumLoginRepositoryFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesLeadFormSubmissionStateFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesLoginManager$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesOnSchedSchedulerRepositoryFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesPestrouteSchedulerRepositoryFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesRalsaRioService$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesServiceCalls$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.UserServiceModule_ProvidesServicesRetrofitBuilder$app_prodReleaseFactory;
import com.ralsario.android.injection.modules.ViewModelsModule;
import com.ralsario.android.injection.modules.ViewModelsModule_ProvidesLeadFilesFragmentFactoryFactory;
import com.ralsario.android.injection.modules.ViewModelsModule_ProvidesLeadListViewModelFactoryFactory;
import com.ralsario.android.injection.modules.ViewModelsModule_ProvidesNewsListViewModelFactoryFactory;
import com.ralsario.android.injection.util.TrackerInjection;
import com.ralsario.android.injection.util.TrackerInjection_MembersInjector;
import com.ralsario.android.sales.universal.AccountWrapper;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.Application_MembersInjector;
import com.ralsario.android.sales.universal.BaseActivity;
import com.ralsario.android.sales.universal.BaseActivity_MembersInjector;
import com.ralsario.android.sales.universal.GlobalCache;
import com.ralsario.android.sales.universal.ImageLoadingHelper;
import com.ralsario.android.sales.universal.LocationManager;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.auth.AuthenticationService_MembersInjector;
import com.ralsario.android.sales.universal.auth.LoggedInSubject;
import com.ralsario.android.sales.universal.auth.LoginFragment;
import com.ralsario.android.sales.universal.auth.LoginFragment_MembersInjector;
import com.ralsario.android.sales.universal.auth.LoginManager;
import com.ralsario.android.sales.universal.events.EventBusWrapper;
import com.ralsario.android.sales.universal.features.RemoteConfig;
import com.ralsario.android.sales.universal.features.learningmanagement.LearningManagementFragment;
import com.ralsario.android.sales.universal.features.learningmanagement.LearningManagementFragment_MembersInjector;
import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository;
import com.ralsario.android.sales.universal.freemium.ui.AboutYouFreemiumFragment;
import com.ralsario.android.sales.universal.freemium.ui.AboutYouFreemiumFragment_MembersInjector;
import com.ralsario.android.sales.universal.freemium.ui.AboutYourJobFreemiumFragment;
import com.ralsario.android.sales.universal.freemium.ui.AboutYourJobFreemiumFragment_MembersInjector;
import com.ralsario.android.sales.universal.freemium.ui.DoneLoginFreemiumFragment;
import com.ralsario.android.sales.universal.freemium.ui.DoneLoginFreemiumFragment_MembersInjector;
import com.ralsario.android.sales.universal.messaging.MessagingFragment;
import com.ralsario.android.sales.universal.messaging.MessagingFragment_MembersInjector;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;
import com.ralsario.android.sales.universal.messaging.services.ChatNotificationBroadcastReceiver;
import com.ralsario.android.sales.universal.messaging.services.ChatNotificationBroadcastReceiver_MembersInjector;
import com.ralsario.android.sales.universal.messaging.tabbedview.MessageListPagerFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.MessageListPagerFragment_MembersInjector;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatDetailFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatDetailFragment_MembersInjector;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatListFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.chat.StreamChatListFragment_MembersInjector;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.NewsListFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.NewsListFragment_MembersInjector;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.filter.NewsTagFilterFragment;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.filter.NewsTagFilterFragment_MembersInjector;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory;
import com.ralsario.android.sales.universal.model.LeadStatus;
import com.ralsario.android.sales.universal.model.LeadStatus_StaticServiceCallsInjector_MembersInjector;
import com.ralsario.android.sales.universal.model.MapOverlay;
import com.ralsario.android.sales.universal.model.MapOverlay_MapOverlayDownloader_MembersInjector;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.nav.MainActivity_MembersInjector;
import com.ralsario.android.sales.universal.nav.drawer.NavDrawerView;
import com.ralsario.android.sales.universal.nav.drawer.NavDrawerView_MembersInjector;
import com.ralsario.android.sales.universal.profilesync.Company;
import com.ralsario.android.sales.universal.profilesync.Company_MembersInjector;
import com.ralsario.android.sales.universal.profilesync.Features;
import com.ralsario.android.sales.universal.profilesync.User_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.RalsaRioPreferenceManager;
import com.ralsario.android.sales.universal.saleshub.customer.CustomerListFragment;
import com.ralsario.android.sales.universal.saleshub.customer.CustomerListFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.saleshub.filter.filters.OwnedLeadsFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter;
import com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoBatchChangeFragment;
import com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoBatchChangeFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters.LeadFilesFragmentAdapter;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.adapters.LeadFilesFragmentAdapter_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesAndroidRepository;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesViewModelFactory;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormSubmissionState;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormViewModel;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormViewModel_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.PreviewFormFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.PreviewFormFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.SignFormFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.SignFormFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerRequest;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerResponse;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.SchedulerRepository;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.list.repositories.LeadsFiltersRepositoryImpl;
import com.ralsario.android.sales.universal.saleshub.list.ui.LeadListFragment;
import com.ralsario.android.sales.universal.saleshub.list.ui.LeadListFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListViewModelFactory;
import com.ralsario.android.sales.universal.saleshub.map.MapFragment;
import com.ralsario.android.sales.universal.saleshub.map.MapFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel;
import com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.map.MapToolbarsFragment;
import com.ralsario.android.sales.universal.saleshub.map.MapViewModel;
import com.ralsario.android.sales.universal.saleshub.map.MapViewModel_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.map.datagridv2.DataGridV2Permissions;
import com.ralsario.android.sales.universal.saleshub.routing.RouteInfoFragment;
import com.ralsario.android.sales.universal.saleshub.routing.RouteInfoFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.routing.directionsservice.DirectionsAPIHelper;
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectWebFragment;
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectWebFragment_MembersInjector;
import com.ralsario.android.sales.universal.saleshub.streetview.StreetFragment;
import com.ralsario.android.sales.universal.saleshub.streetview.StreetFragment_MembersInjector;
import com.ralsario.android.sales.universal.settings.SettingsActivity;
import com.ralsario.android.sales.universal.settings.SettingsActivity_PrefsFragment_MembersInjector;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils_StaticLocationManagerInjector_MembersInjector;
import com.ralsario.android.sales.universal.sync.WorkTrackerInjection;
import com.ralsario.android.sales.universal.sync.WorkTrackerInjection_MembersInjector;
import com.ralsario.android.sales.universal.sync.area.AreaSyncAdapter;
import com.ralsario.android.sales.universal.sync.area.AreaUpdater;
import com.ralsario.android.sales.universal.sync.area.AreaUpdater_MembersInjector;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncAdapter;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncAdapter_LeadSyncAdapterMigrationHelper_MembersInjector;
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater;
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater_MembersInjector;
import com.ralsario.android.sales.universal.sync.locations.LocationSyncAdapter;
import com.ralsario.android.sales.universal.sync.locations.LocationUpdater;
import com.ralsario.android.sales.universal.sync.locations.LocationUpdater_MembersInjector;
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlayUpdater;
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlayUpdater_MembersInjector;
import com.ralsario.android.sales.universal.sync.news.NewsUpdater;
import com.ralsario.android.sales.universal.sync.news.NewsUpdater_MembersInjector;
import com.ralsario.android.sales.universal.sync.organization.OrganizationUpdater;
import com.ralsario.android.sales.universal.sync.organization.OrganizationUpdater_MembersInjector;
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncAdapter;
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncAdapter_MembersInjector;
import com.ralsario.android.sales.universal.sync.routes.RouteUpdater;
import com.ralsario.android.sales.universal.sync.routes.RouteUpdater_MembersInjector;
import com.ralsario.android.sales.universal.sync.salesmaterials.SalesMaterialSyncAdapter;
import com.ralsario.android.sales.universal.sync.salesmaterials.SalesMaterialSyncAdapter_MembersInjector;
import com.ralsario.android.sales.universal.tools.salesmaterials.SalesMaterialsFragment;
import com.ralsario.android.sales.universal.tools.salesmaterials.SalesMaterialsFragment_MembersInjector;
import com.ralsario.android.sales.universal.webview.WebViewClient;
import com.ralsario.android.sales.universal.webview.WebViewClient_MembersInjector;
import com.ralsario.android.services.InternetConnectivityService;
import com.ralsario.android.services.LeadFileDownloader;
import com.ralsario.android.services.ObservableState;
import com.ralsario.android.services.ObservableStateBundler;
import com.ralsario.android.services.SmartyStreetsAddressService;
import com.ralsario.android.services.WorkTracker;
import com.ralsario.android.services.api.ApiEndpoint;
import com.ralsario.android.services.api.RalsaRioHeaders;
import com.ralsario.android.services.datalayer.RalsaRioService;
import com.ralsario.android.services.faraday.FaradayApiServiceImpl;
import com.ralsario.android.services.faraday.FaradayApiServiceImpl_MembersInjector;
import com.ralsario.android.services.faraday.FaradayServiceAdapterImpl;
import com.ralsario.android.services.faraday.FaradayServiceAdapterImpl_MembersInjector;
import com.ralsario.android.util.MathUtils;
import com.ralsario.android.util.OrientationUtility;
import com.ralsario.android.util.PolyUtilityWrapper;
import com.ralsario.android.util.RetrofitServiceBuilder;
import com.ralsario.android.util.tracking.Tracker;
import com.ralsario.android.widget.QualificationLayout;
import com.ralsario.android.widget.QualificationLayout_MembersInjector;
import com.ralsario.android.widget.datagridv2.ResidentsDataGridInformationAdapter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The provider fields are not final because they are assigned in initialize(), which runs from the
 * constructor, and Java only lets a final field be assigned in a constructor or initializer.
 * UserComponentImpl reads these fields straight from this instance instead of through accessors,
 * so renaming or removing one changes both classes.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached account wrapper from AppModule; the only reader is the ServiceCalls factory in each
   * user component.
   */
  private Provider<AccountWrapper> providesAccountWrapper$app_prodReleaseProvider;

  /**
   * The only field here not wrapped in DoubleCheck, so each get() calls the AppModule endpoint
   * provision again with the cached RemoteConfig. Consumers that are themselves cached, such as
   * the downloader, the directions helper, RalsaRioService and LoginManager, call get() once, when
   * they are first built.
   */
  private Provider<ApiEndpoint> providesApiEndpointProvider;

  /**
   * Single Application from AppModule. The cache, connectivity service, location manager,
   * lead-file downloader, ServiceCalls, chat connector, LeadFilesAndroidRepository and
   * LeadListFragment all receive this same object.
   */
  private Provider<Application> providesApp$app_prodReleaseProvider;

  private Provider<Authenticator> providesAuthenticator$app_prodReleaseProvider;

  /**
   * One Cache shared by the OkHttpClient and the Volley HTTP stack; both factories capture this
   * provider, so they are built over the same object.
   */
  private Provider<Cache> providesCache$app_prodReleaseProvider;

  /**
   * Shared Long state for the selected lead. MainActivity, LeadConnectWebFragment and
   * MapSharedViewModel get this object directly, and the ObservableStateBundler is built over the
   * same one.
   */
  private Provider<ObservableState<Long>>
      providesCurrentlySelectedLeadIdObservableState$app_prodReleaseProvider;

  /**
   * Built from AppModule together with the cached Features. MapViewModel and MapSharedViewModel
   * hold the same permissions object.
   */
  private Provider<DataGridV2Permissions> providesDataGridV2Permissions$app_prodReleaseProvider;

  /**
   * Cached helper built over the endpoint provider; RouteInfoFragment is its only consumer.
   */
  private Provider<DirectionsAPIHelper> providesDirectionsAPIHelperProvider;

  /**
   * One event bus wrapper shared by MapFragment, MapViewModel and LeadFormViewModel.
   */
  private Provider<EventBusWrapper> providesEventBusWrapper$app_prodReleaseProvider;

  private Provider<Features> providesFeatures$app_prodReleaseProvider;

  /**
   * Feeds only the FilterManager provider; no inject helper hands the fragment out directly.
   */
  private Provider<FilterManagerFragment> providesFilterManagerFragment$app_prodReleaseProvider;

  /**
   * One FilterManager sits behind every owned and shared leads filter and is also given to
   * LeadListFragment and MapViewModel, so all of these hold the same manager object.
   */
  private Provider<FilterManager> providesFilterManagerProvider;

  private Provider<Interceptor> providesHeadersInterceptor$app_prodReleaseProvider;

  /**
   * Volley stack built over the shared Cache; only ServiceCalls receives it.
   */
  private Provider<BaseHttpStack> providesHttpStack$app_prodReleaseProvider;

  private Provider<ImageLoadingHelper> providesImageLoaderProvider;

  private Provider<InternetConnectivityService>
      providesInternetConnectivityService$app_prodReleaseProvider;

  /**
   * One downloader shared by LeadFilesFragment and LeadFilesFragmentAdapter.
   */
  private Provider<LeadFileDownloader> providesLeadFileDownloader$app_prodReleaseProvider;

  /**
   * One geocode queue, built over the shared connectivity service and handed to both the lead sync
   * migration helper and LeadUpdater.
   */
  private Provider<LeadGeocodeQueue> providesLeadGeoCodeQueue$app_prodReleaseProvider;

  /**
   * One location manager for every holder: CustomerListFragment, LeadInfoFragment,
   * LeadListFragment, MapFragment, MainActivity, StreetFragment, RouteInfoFragment,
   * LocationUpdater and the SyncServiceUtils static injector.
   */
  private Provider<LocationManager> providesLocationManager$app_prodReleaseProvider;

  /**
   * From AppModule. The RalsaRioAuthenticator, ServiceCalls, BaseActivity, MainActivity and
   * WebViewClient all hold this one object.
   */
  private Provider<LoggedInSubject> providesLoggedInSubjectProvider;

  private Provider<MathUtils> providesMathUtils$app_prodReleaseProvider;

  private Provider<ObservableStateBundler> providesObservableStateBundler$app_prodReleaseProvider;

  /**
   * Built from the cache, the headers interceptor and the authenticator. The lead-file downloader,
   * the app-wide RetrofitServiceBuilder and each user component's services Retrofit builder all
   * use this one client.
   */
  private Provider<OkHttpClient> providesOkHttpClient$app_prodReleaseProvider;

  private Provider<OrientationUtility> providesOrientationUtility$app_prodReleaseProvider;

  /**
   * Shared String state, injected into MainActivity and also held by the ObservableStateBundler.
   */
  private Provider<ObservableState<String>>
      providesPendingLeadConectIdObservableState$app_prodReleaseProvider;

  private Provider<PolyUtilityWrapper> providesPolyUtilityWrapper$app_prodReleaseProvider;

  /**
   * One RemoteConfig read by the endpoint provision, the tracker, SyncServiceUtils, MainActivity,
   * Application and both Faraday classes.
   */
  private Provider<RemoteConfig> providesRemoteConfig$app_prodReleaseProvider;

  /**
   * Built over an inline Gson factory and the shared OkHttpClient; only the Pestroute scheduler
   * repository in the user component uses it.
   */
  private Provider<RetrofitServiceBuilder> providesRetrofitServiceBuilderProvider;

  /**
   * Built from the LoggedInSubject. The OkHttp authenticator wraps it, and WebViewClient receives
   * it directly.
   */
  private Provider<RalsaRioAuthenticator> providesRalsaRioAuthenticator$app_prodReleaseProvider;

  private Provider<RalsaRioHeaders> providesRalsaRioHeaders$app_prodReleaseProvider;

  /**
   * Address service that needs no inputs; RouteInfoFragment is its only consumer.
   */
  private Provider<SmartyStreetsAddressService> providesSmartyStreetsAddressService$app_prodReleaseProvider;

  /**
   * Built from AppModule and RemoteConfig; injected only into MainActivity.
   */
  private Provider<SyncServiceUtils> providesSyncServiceUtils$app_prodReleaseProvider;

  /**
   * Tracker built from RemoteConfig; reached only through TrackerInjection.
   */
  private Provider<Tracker> providesTracker$app_prodReleaseProvider;

  /**
   * Work tracker with no inputs; reached only through WorkTrackerInjection.
   */
  private Provider<WorkTracker> providesWorkTracker$app_prodReleaseProvider;

  /**
   * Self reference passed to each UserComponentImpl, so the child can read this instance's
   * provider fields and call its private helper methods.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * Kept after construction because the uncached helpers namedRalsaRioPreferenceManager and
   * apiEndpoint call module methods on every request, long after initialize has returned.
   */
  private final AppModule appModule;

  /**
   * Private, so Builder.build is the only way in, and it first checks that an AppModule was set.
   * The field is stored before initialize runs, although initialize itself reads the parameter,
   * which is the same object.
   */
  private DaggerAppComponent(AppModule appModuleParam) {
    this.appModule = appModuleParam;
    initialize(appModuleParam);
  }

  /**
   * Entry point for building a component; appModule must be supplied before build(), while every
   * other module setter is optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not cached. Every call builds a fresh lead-list preference from AppModule and wraps it in a
   * new RalsaRioPreferenceManager.
   */
  private RalsaRioPreferenceManager namedRalsaRioPreferenceManager() {
    // Called once per leadListViewModelFactory() call, so each LeadListFragment injection gets its
    // own preference manager over its own preference.
    return ServiceModule_ProvidesLeadListPreferenceManager$app_prodReleaseFactory.providesLeadListPreferenceManager$app_prodRelease(
      AppModule_ProvidesLeadListPreference$app_prodReleaseFactory.providesLeadListPreference$app_prodRelease(
      appModule));
  }

  /**
   * Builds a new filter on each call over the one cached FilterManager, so separate filter objects
   * still share a single manager.
   */
  private OwnedLeadsFilter ownedLeadsFilter() {
    return ServiceModule_ProvidesOwnedLeadsFilterFactory.providesOwnedLeadsFilter(providesFilterManagerProvider.get());
  }

  /**
   * Same pattern as ownedLeadsFilter: a new filter object on each call, with the FilterManager
   * shared.
   */
  private SharedLeadsFilter sharedLeadsFilter() {
    return ServiceModule_ProvidesSharedLeadsFilterFactory.providesSharedLeadsFilter(providesFilterManagerProvider.get());
  }

  /**
   * Each call returns a new repository that holds a new owned filter and a new shared filter, both
   * built over the same FilterManager.
   */
  private LeadsFiltersRepositoryImpl leadsFiltersRepositoryImpl() {
    return new LeadsFiltersRepositoryImpl(ownedLeadsFilter(), sharedLeadsFilter());
  }

  /**
   * Rebuilt on every LeadListFragment injection from a new preference manager and a new filters
   * repository, combined by the ViewModelsModule provision. For example, injecting two lead list
   * fragments calls this twice, which gives two factories, two preference managers and four
   * filters, but still only one FilterManager.
   */
  private LeadListViewModelFactory leadListViewModelFactory() {
    return ViewModelsModule_ProvidesLeadListViewModelFactoryFactory.providesLeadListViewModelFactory(namedRalsaRioPreferenceManager(), leadsFiltersRepositoryImpl());
  }

  /**
   * Passes the stored AppModule and the cached RemoteConfig to the same provision that
   * providesApiEndpointProvider wraps, with no memoization. Every injection of MainActivity,
   * Application, User, LoginFragment, the settings fragment, LeadFormFragment, NavDrawerView or
   * PreviewFormFragment therefore triggers a fresh provision call.
   */
  private ApiEndpoint apiEndpoint() {
    return AppModule_ProvidesApiEndpointFactory.providesApiEndpoint(appModule, providesRemoteConfig$app_prodReleaseProvider.get());
  }

  /**
   * Builds a new repository on each call over the single Application instance.
   */
  private LeadFilesAndroidRepository leadFilesAndroidRepository() {
    return RepositoriesModule_ProvidesLeadFilesAndroidRepositoryFactory.providesLeadFilesAndroidRepository(providesApp$app_prodReleaseProvider.get());
  }

  /**
   * Each call asks RepositoriesModule for the API repository, a provision that takes no inputs,
   * and builds a new Android repository. As a result, LeadFilesFragment and LeadFilesBottomSheet
   * never share a factory.
   */
  private LeadFilesViewModelFactory leadFilesViewModelFactory() {
    return ViewModelsModule_ProvidesLeadFilesFragmentFactoryFactory.providesLeadFilesFragmentFactory(RepositoriesModule_ProvidesLeadFilesApiRepositoryFactory.providesLeadFilesApiRepository(), leadFilesAndroidRepository());
  }

  /**
   * Nothing is cached here. NewsListFragment, MessageListPagerFragment and NewsTagFilterFragment
   * each get their own factory, and each call asks RepositoriesModule for the news repository
   * again.
   */
  private NewsVMFactory newsVMFactory() {
    return ViewModelsModule_ProvidesNewsListViewModelFactoryFactory.providesNewsListViewModelFactory(RepositoriesModule_ProvidesNewsRepositoryFactory.providesNewsRepository());
  }

  /**
   * Order matters because each create() call stores the value that the given provider fields hold
   * at that moment. A field must therefore be assigned before any line that passes it; moving the
   * OkHttpClient line above the cache line, for example, would hand that factory a null provider.
   * No object is built here: DoubleCheck defers each creation to the first get() and then returns
   * that same instance to every later caller, on any thread.
   */
  private void initialize(final AppModule appModuleParam) {
    // Root of most chains. The cache, connectivity service, location manager, lead-file downloader
    // and others below capture this provider, so it must stay first.
    this.providesApp$app_prodReleaseProvider = DoubleCheck.provider(AppModule_ProvidesApp$app_prodReleaseFactory.create(appModuleParam));
    this.providesCache$app_prodReleaseProvider = DoubleCheck.provider(NetworkModule_ProvidesCache$app_prodReleaseFactory.create(providesApp$app_prodReleaseProvider));
    this.providesRalsaRioHeaders$app_prodReleaseProvider = DoubleCheck.provider(NetworkModule_ProvidesRalsaRioHeaders$app_prodReleaseFactory.create());
    // The interceptor is built over the single RalsaRioHeaders instance. RalsaRioService,
    // WebViewClient, LeadConnectWebFragment and LearningManagementFragment receive that same
    // instance.
    this.providesHeadersInterceptor$app_prodReleaseProvider = DoubleCheck.provider(NetworkModule_ProvidesHeadersInterceptor$app_prodReleaseFactory.create(providesRalsaRioHeaders$app_prodReleaseProvider));
    // Must stay above the RalsaRioAuthenticator line, whose factory captures this provider.
    this.providesLoggedInSubjectProvider = DoubleCheck.provider(AppModule_ProvidesLoggedInSubjectFactory.create(appModuleParam));
    this.providesRalsaRioAuthenticator$app_prodReleaseProvider = DoubleCheck.provider(NetworkModule_ProvidesRalsaRioAuthenticator$app_prodReleaseFactory.create(providesLoggedInSubjectProvider));
    // The OkHttp Authenticator is derived from the cached RalsaRioAuthenticator, which
    // WebViewClient also receives directly.
    this.providesAuthenticator$app_prodReleaseProvider = DoubleCheck.provider(NetworkModule_ProvidesAuthenticator$app_prodReleaseFactory.create(providesRalsaRioAuthenticator$app_prodReleaseProvider));
    // The cache, interceptor and authenticator are passed as providers, so none of them is created
    // until the client is first requested; requesting the client then builds all three.
    this.providesOkHttpClient$app_prodReleaseProvider = DoubleCheck.provider(NetworkModule_ProvidesOkHttpClient$app_prodReleaseFactory.create(providesCache$app_prodReleaseProvider, providesHeadersInterceptor$app_prodReleaseProvider, providesAuthenticator$app_prodReleaseProvider));
    // Single connectivity service, shared by the geocode queue, RalsaRioService,
    // LeadFormViewModel and LearningManagementFragment.
    this.providesInternetConnectivityService$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesInternetConnectivityService$app_prodReleaseFactory.create(providesApp$app_prodReleaseProvider));
    // Must come before the endpoint, tracker and SyncServiceUtils lines, which all capture this
    // provider.
    this.providesRemoteConfig$app_prodReleaseProvider = DoubleCheck.provider(AppModule_ProvidesRemoteConfig$app_prodReleaseFactory.create(appModuleParam));
    this.providesApiEndpointProvider = AppModule_ProvidesApiEndpointFactory.create(appModuleParam, providesRemoteConfig$app_prodReleaseProvider);
    this.providesLocationManager$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesLocationManager$app_prodReleaseFactory.create(providesApp$app_prodReleaseProvider));
    // Shares the cache provider with the OkHttpClient line, so both HTTP stacks end up over one
    // Cache.
    this.providesHttpStack$app_prodReleaseProvider = DoubleCheck.provider(NetworkModule_ProvidesHttpStack$app_prodReleaseFactory.create(providesCache$app_prodReleaseProvider));
    this.providesAccountWrapper$app_prodReleaseProvider = DoubleCheck.provider(AppModule_ProvidesAccountWrapper$app_prodReleaseFactory.create(appModuleParam));
    this.providesTracker$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesTracker$app_prodReleaseFactory.create(providesRemoteConfig$app_prodReleaseProvider));
    // Captures the connectivity provider assigned above, so a LeadSyncAdapter helper and
    // LeadUpdater reach the same connectivity service through the queue.
    this.providesLeadGeoCodeQueue$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesLeadGeoCodeQueue$app_prodReleaseFactory.create(providesInternetConnectivityService$app_prodReleaseProvider));
    this.providesFilterManagerFragment$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesFilterManagerFragment$app_prodReleaseFactory.create());
    // Depends on the fragment provider from the previous line; the fragment is created only when
    // the manager is first built.
    this.providesFilterManagerProvider = DoubleCheck.provider(ServiceModule_ProvidesFilterManagerFactory.create(providesFilterManagerFragment$app_prodReleaseProvider));
    this.providesMathUtils$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesMathUtils$app_prodReleaseFactory.create());
    this.providesPolyUtilityWrapper$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesPolyUtilityWrapper$app_prodReleaseFactory.create());
    this.providesEventBusWrapper$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesEventBusWrapper$app_prodReleaseFactory.create());
    this.providesCurrentlySelectedLeadIdObservableState$app_prodReleaseProvider = DoubleCheck.provider(StateModule_ProvidesCurrentlySelectedLeadIdObservableState$app_prodReleaseFactory.create());
    this.providesPendingLeadConectIdObservableState$app_prodReleaseProvider = DoubleCheck.provider(StateModule_ProvidesPendingLeadConectIdObservableState$app_prodReleaseFactory.create());
    // The bundler gets the same two DoubleCheck providers that MainActivity,
    // LeadConnectWebFragment and MapSharedViewModel read, so bundled state and directly injected
    // state are the same objects.
    this.providesObservableStateBundler$app_prodReleaseProvider = DoubleCheck.provider(StateModule_ProvidesObservableStateBundler$app_prodReleaseFactory.create(providesCurrentlySelectedLeadIdObservableState$app_prodReleaseProvider, providesPendingLeadConectIdObservableState$app_prodReleaseProvider));
    this.providesOrientationUtility$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesOrientationUtility$app_prodReleaseFactory.create());
    this.providesSyncServiceUtils$app_prodReleaseProvider = DoubleCheck.provider(AppModule_ProvidesSyncServiceUtils$app_prodReleaseFactory.create(appModuleParam, providesRemoteConfig$app_prodReleaseProvider));
    this.providesFeatures$app_prodReleaseProvider = DoubleCheck.provider(AppModule_ProvidesFeatures$app_prodReleaseFactory.create(appModuleParam));
    // Features is assigned on the previous line because this factory captures it.
    this.providesDataGridV2Permissions$app_prodReleaseProvider = DoubleCheck.provider(AppModule_ProvidesDataGridV2Permissions$app_prodReleaseFactory.create(appModuleParam, providesFeatures$app_prodReleaseProvider));
    this.providesWorkTracker$app_prodReleaseProvider = DoubleCheck.provider(SyncModule_ProvidesWorkTracker$app_prodReleaseFactory.create());
    // Captures the unwrapped endpoint provider, but the downloader is itself cached, so the
    // endpoint is resolved only once, when the downloader is first built.
    this.providesLeadFileDownloader$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvidesLeadFileDownloader$app_prodReleaseFactory.create(providesApp$app_prodReleaseProvider, providesOkHttpClient$app_prodReleaseProvider, providesApiEndpointProvider));
    this.providesDirectionsAPIHelperProvider = DoubleCheck.provider(ServiceModule_ProvidesDirectionsAPIHelperFactory.create(providesApiEndpointProvider));
    this.providesSmartyStreetsAddressService$app_prodReleaseProvider = DoubleCheck.provider(SmartyStreetsAddressModule_ProvidesSmartyStreetsAddressService$app_prodReleaseFactory.create());
    this.providesImageLoaderProvider = DoubleCheck.provider(ServiceModule_ProvidesImageLoaderFactory.create());
    // The Gson factory is created inline and is not kept in any field, so each consumer gets its
    // own Gson factory instance: one here and two more in UserComponentImpl's initialize.
    this.providesRetrofitServiceBuilderProvider = DoubleCheck.provider(ServiceModule_ProvidesRetrofitServiceBuilderFactory.create(GsonModule_ProvidesGson$app_prodReleaseFactory.create(), providesOkHttpClient$app_prodReleaseProvider));
  }

  /**
   * Each call returns a new user component with empty caches. User-scoped objects
   * (RalsaRioService, ServiceCalls, LoginManager, the chat connector, the scheduler
   * repositories) are built afresh, while app-wide objects are still shared through appComponent.
   */
  @Override
  public UserComponent plusUserComponent() {
    return new UserComponentImpl(appComponent);
  }

  /**
   * Per-user graph whose own providers are DoubleCheck-cached for the life of this instance, while
   * app-wide members come from the parent. Most inject methods forward to a private helper that
   * sets each member from one of these providers and returns the same target.
   */
  private static final class UserComponentImpl implements UserComponent {
    /**
     * Cached per user component. BaseActivity, MainActivity (in two fields), Application,
     * MessagingFragment, both stream chat fragments and ChatNotificationBroadcastReceiver all
     * share this one connector.
     */
    private Provider<ChatConnectorAdapter<Client, Channel, User>> provideChatConnectorProvider;

    /**
     * Built from Gson alone, without the shared OkHttpClient; the freemium login repository is its
     * only consumer.
     */
    private Provider<Retrofit.Builder> providesDefaultRetrofitBuilder$app_prodReleaseProvider;

    /**
     * One repository per user component, shared by both freemium profile fragments.
     */
    private Provider<FreemiumLoginRepository> providesFreemiumLoginRepositoryProvider;

    /**
     * Needs no inputs. LeadUpdater, LeadFormViewModel and SignFormFragment share one instance per
     * user component.
     */
    private Provider<LeadFormSubmissionState> providesLeadFormSubmissionStateProvider;

    /**
     * Built over this component's ServiceCalls. MainActivity, Application, LoginFragment and
     * DoneLoginFreemiumFragment share it.
     */
    private Provider<LoginManager> providesLoginManager$app_prodReleaseProvider;

    /**
     * Built over the user component's services Retrofit builder and the endpoint; only
     * SchedulerFragment receives it.
     */
    private Provider<SchedulerRepository<OnschedRequest, OnschedResponse>> providesOnSchedSchedulerRepositoryProvider;

    /**
     * Built over the parent's RetrofitServiceBuilder rather than this component's builder; only
     * SchedulerFragment receives it.
     */
    private Provider<SchedulerRepository<SchedulerRequest, SchedulerResponse>> providesPestrouteSchedulerRepositoryProvider;

    /**
     * Cached per user. Every updater (map overlay, location, organization, area, lead, route,
     * news), the map overlay downloader, LeadFormViewModel and the chat connector hold this one
     * service.
     */
    private Provider<RalsaRioService> providesRalsaRioService$app_prodReleaseProvider;

    /**
     * Cached per user. AuthenticationService, QualificationLayout, the LeadStatus injector, the
     * migration helper, both sync adapters, SalesMaterialsFragment, Company, LoginFragment and
     * LoginManager hold this one object.
     */
    private Provider<ServiceCalls> providesServiceCalls$app_prodReleaseProvider;

    private Provider<Retrofit.Builder> providesServicesRetrofitBuilder$app_prodReleaseProvider;

    private final UserComponentImpl userComponentImpl = this;

    /**
     * The inject helpers read the parent's fields on every call, while initialize passes their
     * current values into the user-scoped factories once.
     */
    private final DaggerAppComponent appComponent;

    /**
     * Safe to initialize at once: plusUserComponent is an instance method, so the parent's
     * constructor and its initialize have already completed.
     */
    private UserComponentImpl(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
      initialize();
    }

    /**
     * Order matters for the same reason as in the parent's initialize(). The services Retrofit
     * builder must exist before RalsaRioService and the OnSched repository capture it,
     * RalsaRioService before the chat connector, and ServiceCalls before LoginManager.
     */
    private void initialize() {
      // One Retrofit.Builder per user component, on the shared OkHttpClient. RalsaRioService,
      // the OnSched repository and profilesync User all receive this same builder object, and
      // Retrofit.Builder is mutable, so settings applied by one holder are visible to the others.
      this.providesServicesRetrofitBuilder$app_prodReleaseProvider = DoubleCheck.provider(UserServiceModule_ProvidesServicesRetrofitBuilder$app_prodReleaseFactory.create(GsonModule_ProvidesGson$app_prodReleaseFactory.create(), appComponent.providesOkHttpClient$app_prodReleaseProvider));
      // Captures this component's services builder together with the parent's headers,
      // connectivity service and unwrapped endpoint provider; the endpoint is resolved once, when
      // the service is first built.
      this.providesRalsaRioService$app_prodReleaseProvider = DoubleCheck.provider(UserServiceModule_ProvidesRalsaRioService$app_prodReleaseFactory.create(providesServicesRetrofitBuilder$app_prodReleaseProvider, appComponent.providesRalsaRioHeaders$app_prodReleaseProvider, appComponent.providesInternetConnectivityService$app_prodReleaseProvider, appComponent.providesApiEndpointProvider));
      // Needs only parent providers, so nothing from this component has to be assigned before it.
      this.providesServiceCalls$app_prodReleaseProvider = DoubleCheck.provider(UserServiceModule_ProvidesServiceCalls$app_prodReleaseFactory.create(appComponent.providesHttpStack$app_prodReleaseProvider, appComponent.providesApiEndpointProvider, appComponent.providesApp$app_prodReleaseProvider, appComponent.providesAccountWrapper$app_prodReleaseProvider, appComponent.providesLoggedInSubjectProvider));
      // Built over this component's RalsaRioService, so it must follow that line.
      this.provideChatConnectorProvider = DoubleCheck.provider(UserServiceModule_ProvideChatConnectorFactory.create(appComponent.providesApp$app_prodReleaseProvider, providesRalsaRioService$app_prodReleaseProvider));
      this.providesLoginManager$app_prodReleaseProvider = DoubleCheck.provider(UserServiceModule_ProvidesLoginManager$app_prodReleaseFactory.create(providesServiceCalls$app_prodReleaseProvider, appComponent.providesApiEndpointProvider));
      // Takes no inputs, so its position within this method does not affect any other provider.
      this.providesLeadFormSubmissionStateProvider = DoubleCheck.provider(UserServiceModule_ProvidesLeadFormSubmissionStateFactory.create());
      // Receives Gson but not the shared OkHttpClient, unlike the services builder at the top of
      // this method.
      this.providesDefaultRetrofitBuilder$app_prodReleaseProvider = DoubleCheck.provider(UserServiceModule_ProvidesDefaultRetrofitBuilder$app_prodReleaseFactory.create(GsonModule_ProvidesGson$app_prodReleaseFactory.create()));
      this.providesFreemiumLoginRepositoryProvider = DoubleCheck.provider(UserServiceModule_ProvidesFreemiumLoginRepositoryFactory.create(providesDefaultRetrofitBuilder$app_prodReleaseProvider, appComponent.providesApiEndpointProvider));
      // Reads the parent's RetrofitServiceBuilder, which the parent built over its own Gson
      // factory and the shared OkHttpClient.
      this.providesPestrouteSchedulerRepositoryProvider = DoubleCheck.provider(UserServiceModule_ProvidesPestrouteSchedulerRepositoryFactory.create(appComponent.providesRetrofitServiceBuilderProvider));
      this.providesOnSchedSchedulerRepositoryProvider = DoubleCheck.provider(UserServiceModule_ProvidesOnSchedSchedulerRepositoryFactory.create(providesServicesRetrofitBuilder$app_prodReleaseProvider, appComponent.providesApiEndpointProvider));
    }

    @Override
    public void inject(GlobalCache target) {
    }

    @Override
    public void inject(MapOverlayUpdater target) {
      injectMapOverlayUpdater(target);
    }

    @Override
    public void inject(LocationUpdater target) {
      injectLocationUpdater(target);
    }

    @Override
    public void inject(MapOverlay.MapOverlayDownloader target) {
      injectMapOverlayDownloader(target);
    }

    @Override
    public void inject(AuthenticationService target) {
      injectAuthenticationService(target);
    }

    @Override
    public void inject(TrackerInjection target) {
      injectTrackerInjection(target);
    }

    @Override
    public void inject(QualificationLayout target) {
      injectQualificationLayout(target);
    }

    @Override
    public void inject(LeadStatus.StaticServiceCallsInjector target) {
      injectStaticServiceCallsInjector(target);
    }

    @Override
    public void inject(LeadSyncAdapter.LeadSyncAdapterMigrationHelper target) {
      injectLeadSyncAdapterMigrationHelper(target);
    }

    @Override
    public void inject(ProfileSyncAdapter target) {
      injectProfileSyncAdapter(target);
    }

    @Override
    public void inject(SalesMaterialSyncAdapter target) {
      injectSalesMaterialSyncAdapter(target);
    }

    @Override
    public void inject(CustomerListFragment target) {
      injectCustomerListFragment(target);
    }

    @Override
    public void inject(LeadInfoFragment target) {
      injectLeadInfoFragment(target);
    }

    @Override
    public void inject(LeadListFragment target) {
      injectLeadListFragment(target);
    }

    @Override
    public void inject(MainActivityViewModel mainActivityViewModel) {
    }

    @Override
    public void inject(MapFragment target) {
      injectMapFragment(target);
    }

    @Override
    public void inject(MapToolbarsFragment target) {
    }

    @Override
    public void inject(MainActivity target) {
      injectMainActivity(target);
    }

    @Override
    public void inject(MapViewModel target) {
      injectMapViewModel(target);
    }

    @Override
    public void inject(SyncServiceUtils.StaticLocationManagerInjector target) {
      injectStaticLocationManagerInjector(target);
    }

    @Override
    public void inject(WorkTrackerInjection target) {
      injectWorkTrackerInjection(target);
    }

    @Override
    public void inject(Application target) {
      injectApplication(target);
    }

    /**
     * Overloads are chosen by the argument's static type, so a MainActivity passed through a
     * BaseActivity reference lands here and receives only the two BaseActivity members.
     */
    @Override
    public void inject(BaseActivity target) {
      injectBaseActivity(target);
    }

    @Override
    public void inject(AreaSyncAdapter target) {
    }

    @Override
    public void inject(LocationSyncAdapter target) {
    }

    @Override
    public void inject(SalesMaterialsFragment target) {
      injectSalesMaterialsFragment(target);
    }

    @Override
    public void inject(LeadConnectWebFragment target) {
      injectLeadConnectWebFragment(target);
    }

    @Override
    public void inject(OrganizationUpdater target) {
      injectOrganizationUpdater(target);
    }

    @Override
    public void inject(FaradayApiServiceImpl target) {
      injectFaradayApiServiceImpl(target);
    }

    @Override
    public void inject(StreetFragment target) {
      injectStreetFragment(target);
    }

    @Override
    public void inject(AreaUpdater target) {
      injectAreaUpdater(target);
    }

    @Override
    public void inject(LeadUpdater target) {
      injectLeadUpdater(target);
    }

    @Override
    public void inject(LearningManagementFragment target) {
      injectLearningManagementFragment(target);
    }

    @Override
    public void inject(LeadFilesFragment leadFilesFragment) {
      injectLeadFilesFragment(leadFilesFragment);
    }

    @Override
    public void inject(LeadFilesBottomSheet leadFilesBottomSheet) {
      injectLeadFilesBottomSheet(leadFilesBottomSheet);
    }

    @Override
    public void inject(LeadFilesFragmentAdapter adapter) {
      injectLeadFilesFragmentAdapter(adapter);
    }

    @Override
    public void inject(LeadFormViewModel target) {
      injectLeadFormViewModel(target);
    }

    @Override
    public void inject(MessagingFragment target) {
      injectMessagingFragment(target);
    }

    @Override
    public void inject(RouteInfoFragment target) {
      injectRouteInfoFragment(target);
    }

    @Override
    public void inject(RouteUpdater target) {
      injectRouteUpdater(target);
    }

    @Override
    public void inject(WebViewClient target) {
      injectWebViewClient(target);
    }

    @Override
    public void inject(NewsListFragment target) {
      injectNewsListFragment(target);
    }

    @Override
    public void inject(LeadFileDisplayFragment target) {
      injectLeadFileDisplayFragment(target);
    }

    @Override
    public void inject(StreamChatDetailFragment target) {
      injectStreamChatDetailFragment(target);
    }

    @Override
    public void inject(StreamChatListFragment target) {
      injectStreamChatListFragment(target);
    }

    @Override
    public void inject(MessageListPagerFragment target) {
      injectMessageListPagerFragment(target);
    }

    @Override
    public void inject(NewsTagFilterFragment target) {
      injectNewsTagFilterFragment(target);
    }

    @Override
    public void inject(NewsUpdater target) {
      injectNewsUpdater(target);
    }

    @Override
    public void inject(ChatNotificationBroadcastReceiver target) {
      injectChatNotificationBroadcastReceiver(target);
    }

    @Override
    public void inject(MapSharedViewModel target) {
      injectMapSharedViewModel(target);
    }

    @Override
    public void inject(ResidentsDataGridInformationAdapter residentsGridAdapter) {
    }

    @Override
    public void inject(AboutYourJobFreemiumFragment target) {
      injectAboutYourJobFreemiumFragment(target);
    }

    @Override
    public void inject(AboutYouFreemiumFragment target) {
      injectAboutYouFreemiumFragment(target);
    }

    @Override
    public void inject(SignFormFragment target) {
      injectSignFormFragment(target);
    }

    @Override
    public void inject(LassoBatchChangeFragment target) {
      injectLassoBatchChangeFragment(target);
    }

    @Override
    public void inject(Company target) {
      injectCompany(target);
    }

    @Override
    public void inject(com.ralsario.android.sales.universal.profilesync.User target) {
      injectUser(target);
    }

    @Override
    public void inject(SchedulerFragment target) {
      injectSchedulerFragment(target);
    }

    @Override
    public void inject(LoginFragment target) {
      injectLoginFragment(target);
    }

    @Override
    public void inject(DoneLoginFreemiumFragment target) {
      injectDoneLoginFreemiumFragment(target);
    }

    @Override
    public void inject(SettingsActivity.PrefsFragment target) {
      injectPrefsFragment(target);
    }

    @Override
    public void inject(LeadFormFragment target) {
      injectLeadFormFragment(target);
    }

    @Override
    public void inject(NavDrawerView target) {
      injectNavDrawerView(target);
    }

    @Override
    public void inject(PreviewFormFragment target) {
      injectPreviewFormFragment(target);
    }

    @Override
    public void inject(FaradayServiceAdapterImpl faradayServiceAdapter) {
      injectFaradayServiceAdapterImpl(faradayServiceAdapter);
    }

    /**
     * Each helper sets members through the matching MembersInjector and returns the instance it
     * was given. Calling get() on a cached provider here may trigger the first build of that
     * object and its whole dependency chain.
     */
    private MapOverlayUpdater injectMapOverlayUpdater(MapOverlayUpdater instance) {
      MapOverlayUpdater_MembersInjector.injectMRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Mixes scopes: the service is user-scoped, while the location manager is the app-wide one
     * shared with the map, list and routing screens.
     */
    private LocationUpdater injectLocationUpdater(LocationUpdater instance) {
      LocationUpdater_MembersInjector.injectMRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      LocationUpdater_MembersInjector.injectMLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      return instance;
    }

    private MapOverlay.MapOverlayDownloader injectMapOverlayDownloader(MapOverlay.MapOverlayDownloader instance) {
      MapOverlay_MapOverlayDownloader_MembersInjector.injectMRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Receives this user component's ServiceCalls; the same target injected from another user
     * component would be handed that component's ServiceCalls instead.
     */
    private AuthenticationService injectAuthenticationService(AuthenticationService instance) {
      AuthenticationService_MembersInjector.injectServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Passes the app-wide Tracker, which was built from RemoteConfig the first time any caller
     * requested it.
     */
    private TrackerInjection injectTrackerInjection(TrackerInjection instance) {
      TrackerInjection_MembersInjector.injectCurrentTracker(instance, appComponent.providesTracker$app_prodReleaseProvider.get());
      return instance;
    }

    private QualificationLayout injectQualificationLayout(QualificationLayout instance) {
      QualificationLayout_MembersInjector.injectMServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      return instance;
    }

    private LeadStatus.StaticServiceCallsInjector injectStaticServiceCallsInjector(LeadStatus.StaticServiceCallsInjector instance) {
      LeadStatus_StaticServiceCallsInjector_MembersInjector.injectMServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * The geocode queue is shared across all user components, whereas ServiceCalls is specific to
     * this one.
     */
    private LeadSyncAdapter.LeadSyncAdapterMigrationHelper injectLeadSyncAdapterMigrationHelper(LeadSyncAdapter.LeadSyncAdapterMigrationHelper instance) {
      LeadSyncAdapter_LeadSyncAdapterMigrationHelper_MembersInjector.injectMLeadGeocodeQueue(instance, appComponent.providesLeadGeoCodeQueue$app_prodReleaseProvider.get());
      LeadSyncAdapter_LeadSyncAdapterMigrationHelper_MembersInjector.injectMServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      return instance;
    }

    private ProfileSyncAdapter injectProfileSyncAdapter(ProfileSyncAdapter instance) {
      ProfileSyncAdapter_MembersInjector.injectMServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      return instance;
    }

    private SalesMaterialSyncAdapter injectSalesMaterialSyncAdapter(SalesMaterialSyncAdapter instance) {
      SalesMaterialSyncAdapter_MembersInjector.injectMServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      return instance;
    }

    private CustomerListFragment injectCustomerListFragment(CustomerListFragment instance) {
      CustomerListFragment_MembersInjector.injectLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      return instance;
    }

    private LeadInfoFragment injectLeadInfoFragment(LeadInfoFragment instance) {
      LeadInfoFragment_MembersInjector.injectLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * The view-model factory is built fresh on each call, but the filters inside it use the same
     * FilterManager object that this fragment receives as its filter manager.
     */
    private LeadListFragment injectLeadListFragment(LeadListFragment instance) {
      LeadListFragment_MembersInjector.injectLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      LeadListFragment_MembersInjector.injectViewModelFactory(instance, appComponent.leadListViewModelFactory());
      LeadListFragment_MembersInjector.injectLeadFilterManager(instance, appComponent.providesFilterManagerProvider.get());
      LeadListFragment_MembersInjector.injectApplication(instance, appComponent.providesApp$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * All four members are app-wide single instances, so every MapFragment shares them with the
     * other holders.
     */
    private MapFragment injectMapFragment(MapFragment instance) {
      MapFragment_MembersInjector.injectMathUtilsWrapper(instance, appComponent.providesMathUtils$app_prodReleaseProvider.get());
      MapFragment_MembersInjector.injectPolyUtilityWrapper(instance, appComponent.providesPolyUtilityWrapper$app_prodReleaseProvider.get());
      MapFragment_MembersInjector.injectLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      MapFragment_MembersInjector.injectEventBusWrapper(instance, appComponent.providesEventBusWrapper$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Sets the two BaseActivity members inline before the MainActivity members; injectBaseActivity
     * is not called from here, so any change to the BaseActivity members must be made in both
     * places.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectLoggedInSubject(instance, appComponent.providesLoggedInSubjectProvider.get());
      BaseActivity_MembersInjector.injectStreamChatClient(instance, provideChatConnectorProvider.get());
      MainActivity_MembersInjector.injectLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      // The bundler and the two state fields set next hold the same ObservableState objects.
      MainActivity_MembersInjector.injectObservableStateBundler(instance, appComponent.providesObservableStateBundler$app_prodReleaseProvider.get());
      MainActivity_MembersInjector.injectCurrentlySelectedLeadIdState(instance, appComponent.providesCurrentlySelectedLeadIdObservableState$app_prodReleaseProvider.get());
      MainActivity_MembersInjector.injectPendingLeadConnectIdState(instance, appComponent.providesPendingLeadConectIdObservableState$app_prodReleaseProvider.get());
      // Same connector object already set as the stream chat client above.
      MainActivity_MembersInjector.injectChatConnectorAdapter(instance, provideChatConnectorProvider.get());
      MainActivity_MembersInjector.injectOrientationUtility(instance, appComponent.providesOrientationUtility$app_prodReleaseProvider.get());
      MainActivity_MembersInjector.injectRemoteConfig(instance, appComponent.providesRemoteConfig$app_prodReleaseProvider.get());
      MainActivity_MembersInjector.injectLoginManager(instance, providesLoginManager$app_prodReleaseProvider.get());
      // Calls apiEndpoint() anew; RemoteConfig is cached, so only the endpoint provision itself
      // runs again.
      MainActivity_MembersInjector.injectApiEndpoint(instance, appComponent.apiEndpoint());
      MainActivity_MembersInjector.injectSyncServiceUtils(instance, appComponent.providesSyncServiceUtils$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Shares the event bus with MapFragment and LeadFormViewModel, and the FilterManager with
     * LeadListFragment and the lead filters.
     */
    private MapViewModel injectMapViewModel(MapViewModel instance) {
      MapViewModel_MembersInjector.injectEventBusWrapper(instance, appComponent.providesEventBusWrapper$app_prodReleaseProvider.get());
      MapViewModel_MembersInjector.injectDataGridV2Permissions(instance, appComponent.providesDataGridV2Permissions$app_prodReleaseProvider.get());
      MapViewModel_MembersInjector.injectFilterManager(instance, appComponent.providesFilterManagerProvider.get());
      return instance;
    }

    /**
     * Hands over the app-wide location manager, the same object the location updater and map
     * screens hold.
     */
    private SyncServiceUtils.StaticLocationManagerInjector injectStaticLocationManagerInjector(SyncServiceUtils.StaticLocationManagerInjector instance) {
      SyncServiceUtils_StaticLocationManagerInjector_MembersInjector.injectInternalLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Passes the app-wide work tracker, which has no dependencies of its own.
     */
    private WorkTrackerInjection injectWorkTrackerInjection(WorkTrackerInjection instance) {
      WorkTrackerInjection_MembersInjector.injectCurrentWorkTracker(instance, appComponent.providesWorkTracker$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * The LoginManager and chat connector belong to this user component, so injecting the same
     * Application from a later user component passes that component's objects instead.
     */
    private Application injectApplication(Application instance) {
      Application_MembersInjector.injectMLoginManager(instance, providesLoginManager$app_prodReleaseProvider.get());
      Application_MembersInjector.injectApiEndpoint(instance, appComponent.apiEndpoint());
      Application_MembersInjector.injectChatConnectorAdapter(instance, provideChatConnectorProvider.get());
      Application_MembersInjector.injectMRemoteConfig(instance, appComponent.providesRemoteConfig$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Also reached when an activity is passed through a BaseActivity reference; sets only the
     * logged-in subject and the user's chat connector.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
      BaseActivity_MembersInjector.injectLoggedInSubject(instance, appComponent.providesLoggedInSubjectProvider.get());
      BaseActivity_MembersInjector.injectStreamChatClient(instance, provideChatConnectorProvider.get());
      return instance;
    }

    /**
     * Receives this user component's ServiceCalls.
     */
    private SalesMaterialsFragment injectSalesMaterialsFragment(SalesMaterialsFragment instance) {
      SalesMaterialsFragment_MembersInjector.injectMServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Both members are app-wide; nothing user-scoped reaches this fragment.
     */
    private LeadConnectWebFragment injectLeadConnectWebFragment(LeadConnectWebFragment instance) {
      LeadConnectWebFragment_MembersInjector.injectMCurrentlySelectedLeadIdState(instance, appComponent.providesCurrentlySelectedLeadIdObservableState$app_prodReleaseProvider.get());
      LeadConnectWebFragment_MembersInjector.injectMRalsaRioHeaders(instance, appComponent.providesRalsaRioHeaders$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Receives the user-scoped RalsaRioService, the same object the other updaters hold.
     */
    private OrganizationUpdater injectOrganizationUpdater(OrganizationUpdater instance) {
      OrganizationUpdater_MembersInjector.injectMRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * RemoteConfig is the same instance FaradayServiceAdapterImpl and MainActivity receive.
     */
    private FaradayApiServiceImpl injectFaradayApiServiceImpl(FaradayApiServiceImpl instance) {
      FaradayApiServiceImpl_MembersInjector.injectRemoteConfig(instance, appComponent.providesRemoteConfig$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Receives the shared location manager.
     */
    private StreetFragment injectStreetFragment(StreetFragment instance) {
      StreetFragment_MembersInjector.injectLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Same user-scoped service as the other updaters.
     */
    private AreaUpdater injectAreaUpdater(AreaUpdater instance) {
      AreaUpdater_MembersInjector.injectMRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Mixes scopes: the service and submission state are user-scoped, while the geocode queue is
     * app-wide. The submission state is the same object LeadFormViewModel and SignFormFragment
     * receive.
     */
    private LeadUpdater injectLeadUpdater(LeadUpdater instance) {
      LeadUpdater_MembersInjector.injectRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      LeadUpdater_MembersInjector.injectLeadGeocodeQueue(instance, appComponent.providesLeadGeoCodeQueue$app_prodReleaseProvider.get());
      LeadUpdater_MembersInjector.injectFormSubmissionState(instance, providesLeadFormSubmissionStateProvider.get());
      return instance;
    }

    /**
     * Both members are app-wide; the connectivity service is the same one behind the geocode queue
     * and RalsaRioService.
     */
    private LearningManagementFragment injectLearningManagementFragment(LearningManagementFragment instance) {
      LearningManagementFragment_MembersInjector.injectConnectivityService(instance, appComponent.providesInternetConnectivityService$app_prodReleaseProvider.get());
      LearningManagementFragment_MembersInjector.injectRalsaRioHeaders(instance, appComponent.providesRalsaRioHeaders$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * A new view-model factory on each injection, alongside the shared downloader that the files
     * adapter also receives.
     */
    private LeadFilesFragment injectLeadFilesFragment(LeadFilesFragment instance) {
      LeadFilesFragment_MembersInjector.injectLeadsFactory(instance, appComponent.leadFilesViewModelFactory());
      LeadFilesFragment_MembersInjector.injectDownloader(instance, appComponent.providesLeadFileDownloader$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Gets its own factory, never the one a LeadFilesFragment received.
     */
    private LeadFilesBottomSheet injectLeadFilesBottomSheet(LeadFilesBottomSheet instance) {
      LeadFilesBottomSheet_MembersInjector.injectLeadsFactory(instance, appComponent.leadFilesViewModelFactory());
      return instance;
    }

    /**
     * Shares one downloader with LeadFilesFragment.
     */
    private LeadFilesFragmentAdapter injectLeadFilesFragmentAdapter(LeadFilesFragmentAdapter instance) {
      LeadFilesFragmentAdapter_MembersInjector.injectDownloader(instance, appComponent.providesLeadFileDownloader$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * The submission state and service come from this user component, while the connectivity
     * service and event bus are app-wide.
     */
    private LeadFormViewModel injectLeadFormViewModel(LeadFormViewModel instance) {
      LeadFormViewModel_MembersInjector.injectFormSubmissionState(instance, providesLeadFormSubmissionStateProvider.get());
      LeadFormViewModel_MembersInjector.injectRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      LeadFormViewModel_MembersInjector.injectConnectivityService(instance, appComponent.providesInternetConnectivityService$app_prodReleaseProvider.get());
      LeadFormViewModel_MembersInjector.injectEventBus(instance, appComponent.providesEventBusWrapper$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Shares the user's chat connector with the other messaging screens.
     */
    private MessagingFragment injectMessagingFragment(MessagingFragment instance) {
      MessagingFragment_MembersInjector.injectStreamChatHelper(instance, provideChatConnectorProvider.get());
      return instance;
    }

    /**
     * All three members are app-wide; the directions helper resolved its endpoint when it was
     * first built.
     */
    private RouteInfoFragment injectRouteInfoFragment(RouteInfoFragment instance) {
      RouteInfoFragment_MembersInjector.injectLocationManager(instance, appComponent.providesLocationManager$app_prodReleaseProvider.get());
      RouteInfoFragment_MembersInjector.injectDirectionsProxy(instance, appComponent.providesDirectionsAPIHelperProvider.get());
      RouteInfoFragment_MembersInjector.injectAddressService(instance, appComponent.providesSmartyStreetsAddressService$app_prodReleaseProvider.get());
      return instance;
    }

    private RouteUpdater injectRouteUpdater(RouteUpdater instance) {
      RouteUpdater_MembersInjector.injectRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Holds the same headers object that the OkHttp interceptor wraps, and the same
     * RalsaRioAuthenticator and LoggedInSubject that sit behind the OkHttp authenticator.
     */
    private WebViewClient injectWebViewClient(WebViewClient instance) {
      WebViewClient_MembersInjector.injectRalsaRioHeaders(instance, appComponent.providesRalsaRioHeaders$app_prodReleaseProvider.get());
      WebViewClient_MembersInjector.injectLoggedInSubject(instance, appComponent.providesLoggedInSubjectProvider.get());
      WebViewClient_MembersInjector.injectRalsaRioAuthenticator(instance, appComponent.providesRalsaRioAuthenticator$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Each news screen calls newsVMFactory() separately, so this fragment, the pager and the tag
     * filter each get different factory objects.
     */
    private NewsListFragment injectNewsListFragment(NewsListFragment instance) {
      NewsListFragment_MembersInjector.injectNewsVMFactory(instance, appComponent.newsVMFactory());
      return instance;
    }

    private LeadFileDisplayFragment injectLeadFileDisplayFragment(LeadFileDisplayFragment instance) {
      LeadFileDisplayFragment_MembersInjector.injectImageLoader(instance, appComponent.providesImageLoaderProvider.get());
      return instance;
    }

    /**
     * Same chat connector as the chat list fragment and MessagingFragment.
     */
    private StreamChatDetailFragment injectStreamChatDetailFragment(StreamChatDetailFragment instance) {
      StreamChatDetailFragment_MembersInjector.injectStreamChatHelper(instance, provideChatConnectorProvider.get());
      return instance;
    }

    private StreamChatListFragment injectStreamChatListFragment(StreamChatListFragment instance) {
      StreamChatListFragment_MembersInjector.injectStreamChatHelper(instance, provideChatConnectorProvider.get());
      return instance;
    }

    private MessageListPagerFragment injectMessageListPagerFragment(MessageListPagerFragment instance) {
      // Gets a new factory; it is not shared with NewsListFragment.
      MessageListPagerFragment_MembersInjector.injectNewsVMFactory(instance, appComponent.newsVMFactory());
      return instance;
    }

    private NewsTagFilterFragment injectNewsTagFilterFragment(NewsTagFilterFragment instance) {
      // Gets a new factory; it is not shared with NewsListFragment.
      NewsTagFilterFragment_MembersInjector.injectNewsVMFactory(instance, appComponent.newsVMFactory());
      return instance;
    }

    /**
     * Same user-scoped service as the other updaters.
     */
    private NewsUpdater injectNewsUpdater(NewsUpdater instance) {
      NewsUpdater_MembersInjector.injectRalsaRioService(instance, providesRalsaRioService$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Receives this user component's connector, so the receiver and the chat screens share one
     * connector.
     */
    private ChatNotificationBroadcastReceiver injectChatNotificationBroadcastReceiver(ChatNotificationBroadcastReceiver instance) {
      ChatNotificationBroadcastReceiver_MembersInjector.injectChatConnectorAdapter(instance, provideChatConnectorProvider.get());
      return instance;
    }

    /**
     * The selected-lead state is the one MainActivity and LeadConnectWebFragment hold, and the
     * permissions are shared with MapViewModel.
     */
    private MapSharedViewModel injectMapSharedViewModel(MapSharedViewModel instance) {
      MapSharedViewModel_MembersInjector.injectCurrentlySelectedLeadIdState(instance, appComponent.providesCurrentlySelectedLeadIdObservableState$app_prodReleaseProvider.get());
      MapSharedViewModel_MembersInjector.injectDataGridV2Permissions(instance, appComponent.providesDataGridV2Permissions$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Shares one repository with AboutYouFreemiumFragment within a user component.
     */
    private AboutYourJobFreemiumFragment injectAboutYourJobFreemiumFragment(AboutYourJobFreemiumFragment instance) {
      AboutYourJobFreemiumFragment_MembersInjector.injectFreemiumLoginRepository(instance, providesFreemiumLoginRepositoryProvider.get());
      return instance;
    }

    private AboutYouFreemiumFragment injectAboutYouFreemiumFragment(AboutYouFreemiumFragment instance) {
      AboutYouFreemiumFragment_MembersInjector.injectFreemiumLoginRepository(instance, providesFreemiumLoginRepositoryProvider.get());
      return instance;
    }

    /**
     * Uses the same submission state object as LeadFormViewModel and LeadUpdater.
     */
    private SignFormFragment injectSignFormFragment(SignFormFragment instance) {
      SignFormFragment_MembersInjector.injectFormSubmissionState(instance, providesLeadFormSubmissionStateProvider.get());
      return instance;
    }

    /**
     * The batch-change repository comes straight from a RepositoriesModule call with no inputs on
     * each injection; nothing here caches it.
     */
    private LassoBatchChangeFragment injectLassoBatchChangeFragment(LassoBatchChangeFragment instance) {
      LassoBatchChangeFragment_MembersInjector.injectLassoBatchChangeRepository(instance, RepositoriesModule_ProvidesBatchChangeRepositoryFactory.providesBatchChangeRepository());
      return instance;
    }

    /**
     * Receives this user component's ServiceCalls.
     */
    private Company injectCompany(Company instance) {
      Company_MembersInjector.injectServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Receives the builder object itself rather than a built Retrofit, plus a freshly provided
     * endpoint.
     */
    private com.ralsario.android.sales.universal.profilesync.User injectUser(com.ralsario.android.sales.universal.profilesync.User instance) {
      User_MembersInjector.injectRetrofit(instance, providesServicesRetrofitBuilder$app_prodReleaseProvider.get());
      User_MembersInjector.injectApiEndpoint(instance, appComponent.apiEndpoint());
      return instance;
    }

    /**
     * The two repositories come from different builders: the Pestroute one from the parent's
     * RetrofitServiceBuilder, the OnSched one from this component's services builder.
     */
    private SchedulerFragment injectSchedulerFragment(SchedulerFragment instance) {
      SchedulerFragment_MembersInjector.injectPestrouteSchedulerRepository(instance, providesPestrouteSchedulerRepositoryProvider.get());
      SchedulerFragment_MembersInjector.injectOnSchedSchedulerRequest(instance, providesOnSchedSchedulerRepositoryProvider.get());
      return instance;
    }

    /**
     * The LoginManager was built over this component's ServiceCalls, so the fragment and its
     * manager share that object.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
      LoginFragment_MembersInjector.injectLoginManager(instance, providesLoginManager$app_prodReleaseProvider.get());
      LoginFragment_MembersInjector.injectServiceCalls(instance, providesServiceCalls$app_prodReleaseProvider.get());
      LoginFragment_MembersInjector.injectApiEndpoint(instance, appComponent.apiEndpoint());
      return instance;
    }

    /**
     * Same LoginManager instance as LoginFragment within a user component.
     */
    private DoneLoginFreemiumFragment injectDoneLoginFreemiumFragment(DoneLoginFreemiumFragment instance) {
      DoneLoginFreemiumFragment_MembersInjector.injectLoginManager(instance, providesLoginManager$app_prodReleaseProvider.get());
      return instance;
    }

    /**
     * Settings, LeadFormFragment, NavDrawerView and PreviewFormFragment each need only the
     * endpoint, and every injection makes a fresh provision call through apiEndpoint().
     */
    private SettingsActivity.PrefsFragment injectPrefsFragment(SettingsActivity.PrefsFragment instance) {
      SettingsActivity_PrefsFragment_MembersInjector.injectApiEndpoint(instance, appComponent.apiEndpoint());
      return instance;
    }

    private LeadFormFragment injectLeadFormFragment(LeadFormFragment instance) {
      LeadFormFragment_MembersInjector.injectApiEndpoint(instance, appComponent.apiEndpoint());
      return instance;
    }

    private NavDrawerView injectNavDrawerView(NavDrawerView instance) {
      NavDrawerView_MembersInjector.injectApiEndpoint(instance, appComponent.apiEndpoint());
      return instance;
    }

    private PreviewFormFragment injectPreviewFormFragment(PreviewFormFragment instance) {
      PreviewFormFragment_MembersInjector.injectApiEndpoint(instance, appComponent.apiEndpoint());
      return instance;
    }

    /**
     * Same RemoteConfig instance as FaradayApiServiceImpl.
     */
    private FaradayServiceAdapterImpl injectFaradayServiceAdapterImpl(FaradayServiceAdapterImpl instance) {
      FaradayServiceAdapterImpl_MembersInjector.injectRemoteConfig(instance, appComponent.providesRemoteConfig$app_prodReleaseProvider.get());
      return instance;
    }
  }

  /**
   * Collects the one required module. The other setters exist for source compatibility with
   * callers that pass module instances; those modules' provisions are reached through factory
   * methods that take no module, so the instances are not needed.
   */
  public static final class Builder {
    /**
     * Null until appModule() is called; build() rejects a builder where it is still null.
     */
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Rejects null immediately, so a missing module fails here instead of at build(). Calling it
     * twice keeps the later module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Null-checks the argument and then discards it; the built component is identical whether or
     * not this is called. The same holds for each deprecated setter below.
     */
    @Deprecated
    public Builder serviceModule(ServiceModule serviceModule) {
      Preconditions.checkNotNull(serviceModule);
      return this;
    }

    @Deprecated
    public Builder gsonModule(GsonModule gsonModule) {
      Preconditions.checkNotNull(gsonModule);
      return this;
    }

    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    @Deprecated
    public Builder stateModule(StateModule stateModule) {
      Preconditions.checkNotNull(stateModule);
      return this;
    }

    @Deprecated
    public Builder syncModule(SyncModule syncModule) {
      Preconditions.checkNotNull(syncModule);
      return this;
    }

    @Deprecated
    public Builder repositoriesModule(RepositoriesModule repositoriesModule) {
      Preconditions.checkNotNull(repositoriesModule);
      return this;
    }

    @Deprecated
    public Builder viewModelsModule(ViewModelsModule viewModelsModule) {
      Preconditions.checkNotNull(viewModelsModule);
      return this;
    }

    @Deprecated
    public Builder smartyStreetsAddressModule(SmartyStreetsAddressModule smartyStreetsAddressModule) {
      Preconditions.checkNotNull(smartyStreetsAddressModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when appModule was never set. Otherwise
     * each call returns a new component with its own providers, so two builds from the same module
     * share no cached objects.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
