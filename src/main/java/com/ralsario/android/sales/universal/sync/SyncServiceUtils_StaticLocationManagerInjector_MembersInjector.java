/*
 * Dagger member injector that sets internalLocationManager on
 * SyncServiceUtils.StaticLocationManagerInjector, taking a value from the provider stored at
 * construction each time injectMembers runs.
 */
package com.ralsario.android.sales.universal.sync;

import com.ralsario.android.sales.universal.LocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncServiceUtils_StaticLocationManagerInjector_MembersInjector implements MembersInjector<SyncServiceUtils.StaticLocationManagerInjector> {
  private final Provider<LocationManager> internalLocationManagerProvider;

  public SyncServiceUtils_StaticLocationManagerInjector_MembersInjector(
      Provider<LocationManager> internalLocationManagerProvider) {
    this.internalLocationManagerProvider = internalLocationManagerProvider;
  }

  public static MembersInjector<SyncServiceUtils.StaticLocationManagerInjector> create(
      Provider<LocationManager> internalLocationManagerProvider) {
    // Factory alternative to the constructor; each call wraps the given provider in a new
    // injector.
    return new SyncServiceUtils_StaticLocationManagerInjector_MembersInjector(internalLocationManagerProvider);
  }

  @Override
  public void injectMembers(SyncServiceUtils.StaticLocationManagerInjector instance) {
    injectInternalLocationManager(instance, internalLocationManagerProvider.get());
  }

  public static void injectInternalLocationManager(
      SyncServiceUtils.StaticLocationManagerInjector instance,
      LocationManager internalLocationManager) {
    // Direct field write with no checks, so whatever value is passed, null included, replaces the
    // previous one.
    instance.internalLocationManager = internalLocationManager;
  }
}
