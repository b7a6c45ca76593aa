/*
 * Fills the four injected fields of an Application (login manager, API endpoint, chat connector
 * adapter, remote config) from the providers it was built with. create() and the constructor only
 * store the providers, and nothing is fetched until injectMembers runs. Each injectMembers call
 * asks every provider for a value once and hands it to the matching static setter. Each setter
 * writes straight into the Application field, so the field is overwritten on every injection.
 */
package com.ralsario.android.sales.universal;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.ralsario.android.sales.universal.auth.LoginManager;
import com.ralsario.android.sales.universal.features.RemoteConfig;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;
import com.ralsario.android.services.api.ApiEndpoint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Application_MembersInjector implements MembersInjector<Application> {
  private final Provider<LoginManager> mLoginManagerProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  private final Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider;

  private final Provider<RemoteConfig> mRemoteConfigProvider;

  public Application_MembersInjector(Provider<LoginManager> mLoginManagerProvider,
      Provider<ApiEndpoint> apiEndpointProvider,
      Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider,
      Provider<RemoteConfig> mRemoteConfigProvider) {
    this.mLoginManagerProvider = mLoginManagerProvider;
    this.apiEndpointProvider = apiEndpointProvider;
    this.chatConnectorAdapterProvider = chatConnectorAdapterProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
  }

  public static MembersInjector<Application> create(Provider<LoginManager> mLoginManagerProvider,
      Provider<ApiEndpoint> apiEndpointProvider,
      Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider,
      Provider<RemoteConfig> mRemoteConfigProvider) {
    return new Application_MembersInjector(mLoginManagerProvider, apiEndpointProvider, chatConnectorAdapterProvider, mRemoteConfigProvider);
  }

  /**
   * Fields are set in a fixed order: login manager, endpoint, chat adapter, remote config. If a
   * provider throws, the later fields stay unset. Each call takes new values from the providers,
   * so whether two injections share an object depends on how the providers were scoped.
   */
  @Override
  public void injectMembers(Application instance) {
    injectMLoginManager(instance, mLoginManagerProvider.get());
    injectApiEndpoint(instance, apiEndpointProvider.get());
    injectChatConnectorAdapter(instance, chatConnectorAdapterProvider.get());
    injectMRemoteConfig(instance, mRemoteConfigProvider.get());
  }

  /**
   * The static setters can also be called on their own, for instance to put a fake into one field.
   * They do no null checks, so null is stored as given.
   */
  public static void injectMLoginManager(Application instance, LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }

  public static void injectApiEndpoint(Application instance, ApiEndpoint apiEndpoint) {
    instance.apiEndpoint = apiEndpoint;
  }

  public static void injectChatConnectorAdapter(Application instance, ChatConnectorAdapter<Client, Channel, User> chatConnectorAdapter) {
    instance.chatConnectorAdapter = chatConnectorAdapter;
  }

  public static void injectMRemoteConfig(Application instance, RemoteConfig mRemoteConfig) {
    instance.mRemoteConfig = mRemoteConfig;
  }
}
