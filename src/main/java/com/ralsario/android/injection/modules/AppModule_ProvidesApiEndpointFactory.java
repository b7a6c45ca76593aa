/*
 * Factory for the ApiEndpoint binding: each get() fetches a RemoteConfig from its provider and
 * passes it to the module method. A static helper lets callers supply the module and the config
 * directly.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.features.RemoteConfig;
import com.ralsario.android.services.api.ApiEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesApiEndpointFactory implements Factory<ApiEndpoint> {
  private final AppModule module;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public AppModule_ProvidesApiEndpointFactory(AppModule module, Provider<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public ApiEndpoint get() {
    // The config is fetched on every get(), not at construction, so creating the factory never
    // builds a RemoteConfig.
    return providesApiEndpoint(module, remoteConfigProvider.get());
  }

  public static AppModule_ProvidesApiEndpointFactory create(AppModule module, Provider<RemoteConfig> remoteConfigProvider) {
    return new AppModule_ProvidesApiEndpointFactory(module, remoteConfigProvider);
  }

  public static ApiEndpoint providesApiEndpoint(AppModule instance, RemoteConfig remoteConfig) {
    // A null from the module method becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesApiEndpoint(remoteConfig));
  }
}
