/*
 * Supplies the chat connector adapter, typed over the chat SDK's Client, Channel and User, by
 * passing the Application and RalsaRioService from its providers to UserServiceModule's provider
 * method. Both are fetched on every get(), and a null adapter is rejected with an exception.
 */
package com.ralsario.android.injection.modules;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;
import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserServiceModule_ProvideChatConnectorFactory implements Factory<ChatConnectorAdapter<Client, Channel, User>> {
  private final Provider<Application> appProvider;

  private final Provider<RalsaRioService> ralsaRioServiceProvider;

  public UserServiceModule_ProvideChatConnectorFactory(Provider<Application> appProvider, Provider<RalsaRioService> ralsaRioServiceProvider) {
    this.appProvider = appProvider;
    this.ralsaRioServiceProvider = ralsaRioServiceProvider;
  }

  @Override
  public ChatConnectorAdapter<Client, Channel, User> get() {
    // appProvider is asked before ralsaRioServiceProvider, as Java evaluates arguments left to
    // right.
    return provideChatConnector(appProvider.get(), ralsaRioServiceProvider.get());
  }

  public static UserServiceModule_ProvideChatConnectorFactory create(Provider<Application> appProvider, Provider<RalsaRioService> ralsaRioServiceProvider) {
    return new UserServiceModule_ProvideChatConnectorFactory(appProvider, ralsaRioServiceProvider);
  }

  /**
   * The binding is keyed on the full generic type, so an injection point such as Application's
   * chatConnectorAdapter must use exactly Client, Channel and User as type arguments to receive
   * this adapter.
   */
  public static ChatConnectorAdapter<Client, Channel, User> provideChatConnector(Application app, RalsaRioService ralsaRioService) {
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.provideChatConnector(app, ralsaRioService));
  }
}
