/*
 * Fills MainActivity's injected fields with Dagger: the injector is built with one Provider per
 * field, and injectMembers asks each provider for a value and assigns it directly. The first two
 * values go to fields of the base activity through BaseActivity_MembersInjector's static setters,
 * so the base fields are set before MainActivity's own. The other ten go through this class's
 * static setters. Providers are asked again on every injectMembers call, so whether an instance is
 * shared or new depends on how each binding is scoped.
 */
package com.ralsario.android.sales.universal.nav;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.ralsario.android.sales.universal.BaseActivity_MembersInjector;
import com.ralsario.android.sales.universal.LocationManager;
import com.ralsario.android.sales.universal.auth.LoggedInSubject;
import com.ralsario.android.sales.universal.auth.LoginManager;
import com.ralsario.android.sales.universal.features.RemoteConfig;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;
import com.ralsario.android.services.ObservableState;
import com.ralsario.android.services.ObservableStateBundler;
import com.ralsario.android.services.api.ApiEndpoint;
import com.ralsario.android.util.OrientationUtility;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Takes its values only from providers and holds no other state, so one instance can inject any
 * number of activities.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Feeds a field of the base activity, set through BaseActivity_MembersInjector.
   */
  private final Provider<LoggedInSubject> loggedInSubjectProvider;

  /**
   * Has the same type as chatConnectorAdapterProvider but feeds the base activity's
   * streamChatClient field. The two are kept apart and may or may not yield the same object,
   * depending on the bindings.
   */
  private final Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatClientProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<ObservableStateBundler> observableStateBundlerProvider;

  private final Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider;

  /**
   * Bound to the "statePendingLeadConnectId" qualifier.
   */
  private final Provider<ObservableState<String>> pendingLeadConnectIdStateProvider;

  /**
   * Feeds MainActivity's own chatConnectorAdapter field.
   */
  private final Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider;

  private final Provider<OrientationUtility> orientationUtilityProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  private final Provider<SyncServiceUtils> syncServiceUtilsProvider;

  /**
   * The argument order defines which provider fills which field. Swapping the two same-typed chat
   * providers would still compile but fill the wrong fields.
   */
  public MainActivity_MembersInjector(Provider<LoggedInSubject> loggedInSubjectProvider,
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatClientProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<ObservableStateBundler> observableStateBundlerProvider,
      Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider,
      Provider<ObservableState<String>> pendingLeadConnectIdStateProvider,
      Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider,
      Provider<OrientationUtility> orientationUtilityProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<ApiEndpoint> apiEndpointProvider,
      Provider<SyncServiceUtils> syncServiceUtilsProvider) {
    // Providers are only stored here; none is asked for a value until injectMembers runs.
    this.loggedInSubjectProvider = loggedInSubjectProvider;
    this.streamChatClientProvider = streamChatClientProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.observableStateBundlerProvider = observableStateBundlerProvider;
    this.currentlySelectedLeadIdStateProvider = currentlySelectedLeadIdStateProvider;
    this.pendingLeadConnectIdStateProvider = pendingLeadConnectIdStateProvider;
    this.chatConnectorAdapterProvider = chatConnectorAdapterProvider;
    this.orientationUtilityProvider = orientationUtilityProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.apiEndpointProvider = apiEndpointProvider;
    this.syncServiceUtilsProvider = syncServiceUtilsProvider;
  }

  /**
   * A static factory with the same argument order as the constructor, to which it passes
   * everything unchanged.
   */
  public static MembersInjector<MainActivity> create(Provider<LoggedInSubject> loggedInSubjectProvider,
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatClientProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<ObservableStateBundler> observableStateBundlerProvider,
      Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider,
      Provider<ObservableState<String>> pendingLeadConnectIdStateProvider,
      Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider,
      Provider<OrientationUtility> orientationUtilityProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<ApiEndpoint> apiEndpointProvider,
      Provider<SyncServiceUtils> syncServiceUtilsProvider) {
    return new MainActivity_MembersInjector(loggedInSubjectProvider, streamChatClientProvider, locationManagerProvider, observableStateBundlerProvider, currentlySelectedLeadIdStateProvider, pendingLeadConnectIdStateProvider, chatConnectorAdapterProvider, orientationUtilityProvider, remoteConfigProvider, loginManagerProvider, apiEndpointProvider, syncServiceUtilsProvider);
  }

  /**
   * Overwrites any value the fields already hold, so calling it twice replaces every field with
   * fresh provider results.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // Each get() is made once per injectMembers call, in this order, so a provider that throws
    // leaves the later fields unset.
    BaseActivity_MembersInjector.injectLoggedInSubject(instance, loggedInSubjectProvider.get());
    BaseActivity_MembersInjector.injectStreamChatClient(instance, streamChatClientProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
    injectObservableStateBundler(instance, observableStateBundlerProvider.get());
    injectCurrentlySelectedLeadIdState(instance, currentlySelectedLeadIdStateProvider.get());
    injectPendingLeadConnectIdState(instance, pendingLeadConnectIdStateProvider.get());
    injectChatConnectorAdapter(instance, chatConnectorAdapterProvider.get());
    injectOrientationUtility(instance, orientationUtilityProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectLoginManager(instance, loginManagerProvider.get());
    injectApiEndpoint(instance, apiEndpointProvider.get());
    injectSyncServiceUtils(instance, syncServiceUtilsProvider.get());
  }

  /**
   * The static setters write the fields directly, so those fields must stay visible to this
   * package. Being static, they can set one field without a whole injector.
   */
  public static void injectLocationManager(MainActivity instance, LocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectObservableStateBundler(MainActivity instance, ObservableStateBundler observableStateBundler) {
    instance.observableStateBundler = observableStateBundler;
  }

  @Named("stateCurrentlySelectedLeadId")
  public static void injectCurrentlySelectedLeadIdState(MainActivity instance, ObservableState<Long> currentlySelectedLeadIdState) {
    instance.currentlySelectedLeadIdState = currentlySelectedLeadIdState;
  }

  @Named("statePendingLeadConnectId")
  public static void injectPendingLeadConnectIdState(MainActivity instance, ObservableState<String> pendingLeadConnectIdState) {
    instance.pendingLeadConnectIdState = pendingLeadConnectIdState;
  }

  /**
   * Receives the value of chatConnectorAdapterProvider, not streamChatClientProvider.
   */
  public static void injectChatConnectorAdapter(MainActivity instance, ChatConnectorAdapter<Client, Channel, User> chatConnectorAdapter) {
    instance.chatConnectorAdapter = chatConnectorAdapter;
  }

  public static void injectOrientationUtility(MainActivity instance, OrientationUtility orientationUtility) {
    instance.orientationUtility = orientationUtility;
  }

  public static void injectRemoteConfig(MainActivity instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectLoginManager(MainActivity instance, LoginManager loginManager) {
    instance.loginManager = loginManager;
  }

  public static void injectApiEndpoint(MainActivity instance, ApiEndpoint apiEndpoint) {
    instance.apiEndpoint = apiEndpoint;
  }

  /**
   * This is the last field set, so it is assigned only if every earlier provider succeeded.
   */
  public static void injectSyncServiceUtils(MainActivity instance, SyncServiceUtils syncServiceUtils) {
    instance.syncServiceUtils = syncServiceUtils;
  }
}
