/*
 * Dagger members injector that sets the remoteConfig field on an already constructed
 * FaradayServiceAdapterImpl. injectMembers takes a RemoteConfig from the stored provider and
 * passes it to the static injectRemoteConfig, which assigns the field directly, so that field must
 * remain visible to this package.
 */
package com.ralsario.android.services.faraday;

import com.ralsario.android.sales.universal.features.RemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FaradayServiceAdapterImpl_MembersInjector
    implements MembersInjector<FaradayServiceAdapterImpl> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  public FaradayServiceAdapterImpl_MembersInjector(Provider<RemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<FaradayServiceAdapterImpl> create(
      Provider<RemoteConfig> remoteConfigProvider) {
    return new FaradayServiceAdapterImpl_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(FaradayServiceAdapterImpl instance) {
    // Each call to injectMembers asks the provider again. Whether instances share one RemoteConfig
    // depends on how the provider is bound.
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectRemoteConfig(
      FaradayServiceAdapterImpl instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
