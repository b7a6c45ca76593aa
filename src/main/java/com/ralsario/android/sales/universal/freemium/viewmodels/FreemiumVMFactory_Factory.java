/*
 * Builds FreemiumVMFactory instances for Dagger from four providers: a login repository, a
 * saved-state registry owner, a network monitor and a default-arguments Bundle. get() asks every
 * provider for a value on each call and passes the four values to newInstance, so each call
 * constructs a new FreemiumVMFactory. The static create and newInstance methods let callers build
 * the provider-backed factory, or build the product from values they already hold.
 */
package com.ralsario.android.sales.universal.freemium.viewmodels;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryOwner;

import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository;
import com.ralsario.android.services.NetworkMonitorLiveData;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FreemiumVMFactory_Factory implements Factory<FreemiumVMFactory> {
  /**
   * Providers are kept rather than values, so each dependency is fetched only when get() runs, not
   * when this factory is built.
   */
  private final Provider<FreemiumLoginRepository> freemiumRepoProvider;

  private final Provider<SavedStateRegistryOwner> registryOwnerProvider;

  private final Provider<NetworkMonitorLiveData> networkStateMonitorProvider;

  private final Provider<Bundle> defaultArgsProvider;

  public FreemiumVMFactory_Factory(
      Provider<FreemiumLoginRepository> freemiumRepoProvider,
      Provider<SavedStateRegistryOwner> registryOwnerProvider,
      Provider<NetworkMonitorLiveData> networkStateMonitorProvider,
      Provider<Bundle> defaultArgsProvider) {
    this.freemiumRepoProvider = freemiumRepoProvider;
    this.registryOwnerProvider = registryOwnerProvider;
    this.networkStateMonitorProvider = networkStateMonitorProvider;
    this.defaultArgsProvider = defaultArgsProvider;
  }

  @Override
  public FreemiumVMFactory get() {
    // Each provider is read once per call, in constructor order; whether a provider hands back a
    // shared or a fresh object depends on its own binding.
    return newInstance(freemiumRepoProvider.get(), registryOwnerProvider.get(), networkStateMonitorProvider.get(), defaultArgsProvider.get());
  }

  public static FreemiumVMFactory_Factory create(
      Provider<FreemiumLoginRepository> freemiumRepoProvider,
      Provider<SavedStateRegistryOwner> registryOwnerProvider,
      Provider<NetworkMonitorLiveData> networkStateMonitorProvider,
      Provider<Bundle> defaultArgsProvider) {
    return new FreemiumVMFactory_Factory(freemiumRepoProvider, registryOwnerProvider, networkStateMonitorProvider, defaultArgsProvider);
  }

  /**
   * Passes its arguments straight to the FreemiumVMFactory constructor, so callers that already
   * hold the four values can skip the providers.
   */
  public static FreemiumVMFactory newInstance(FreemiumLoginRepository freemiumRepo,
      SavedStateRegistryOwner registryOwner, NetworkMonitorLiveData networkStateMonitor,
      Bundle defaultArgs) {
    return new FreemiumVMFactory(freemiumRepo, registryOwner, networkStateMonitor, defaultArgs);
  }
}
