/*
 * Supplies the Tracker by handing the RemoteConfig from remoteConfigProvider to ServiceModule's
 * provider method, with a null result turned into an exception.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.features.RemoteConfig;
import com.ralsario.android.util.tracking.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesTracker$app_prodReleaseFactory implements Factory<Tracker> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  public ServiceModule_ProvidesTracker$app_prodReleaseFactory(Provider<RemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public Tracker get() {
    // RemoteConfig is resolved on every call and no Tracker is kept here, so whether callers share
    // one Tracker depends on how the module builds it.
    return providesTracker$app_prodRelease(remoteConfigProvider.get());
  }

  public static ServiceModule_ProvidesTracker$app_prodReleaseFactory create(Provider<RemoteConfig> remoteConfigProvider) {
    return new ServiceModule_ProvidesTracker$app_prodReleaseFactory(remoteConfigProvider);
  }

  /**
   * Callers already holding a RemoteConfig can use this directly and skip the provider.
   */
  public static Tracker providesTracker$app_prodRelease(RemoteConfig remoteConfig) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesTracker$app_prodRelease(remoteConfig));
  }
}
