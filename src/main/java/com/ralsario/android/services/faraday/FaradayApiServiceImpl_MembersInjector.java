/*
 * Dagger members injector that sets the remoteConfig field on an already constructed
 * FaradayApiServiceImpl. injectMembers takes a RemoteConfig from the stored provider and hands it
 * to the static injectRemoteConfig, which writes the field directly, so that field must stay
 * visible to this package.
 */
package com.ralsario.android.services.faraday;

import com.ralsario.android.sales.universal.features.RemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FaradayApiServiceImpl_MembersInjector
    implements MembersInjector<FaradayApiServiceImpl> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  public FaradayApiServiceImpl_MembersInjector(Provider<RemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<FaradayApiServiceImpl> create(
      Provider<RemoteConfig> remoteConfigProvider) {
    return new FaradayApiServiceImpl_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(FaradayApiServiceImpl instance) {
    // The provider is asked again for each instance injected. Whether instances share one
    // RemoteConfig depends on how the provider is bound.
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectRemoteConfig(FaradayApiServiceImpl instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
