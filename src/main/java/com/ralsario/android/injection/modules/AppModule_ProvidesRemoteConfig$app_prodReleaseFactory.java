/*
 * Supplies RemoteConfig from AppModule on each get(); the SyncServiceUtils factory takes a
 * Provider of RemoteConfig, so this type feeds that construction.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.features.RemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesRemoteConfig$app_prodReleaseFactory implements Factory<RemoteConfig> {
  /**
   * Must be non-null; no check happens until get() uses it.
   */
  private final AppModule module;

  public AppModule_ProvidesRemoteConfig$app_prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RemoteConfig get() {
    return providesRemoteConfig$app_prodRelease(module);
  }

  public static AppModule_ProvidesRemoteConfig$app_prodReleaseFactory create(AppModule module) {
    return new AppModule_ProvidesRemoteConfig$app_prodReleaseFactory(module);
  }

  /**
   * Null from the module throws NullPointerException, and nothing is cached between calls.
   */
  public static RemoteConfig providesRemoteConfig$app_prodRelease(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesRemoteConfig$app_prodRelease());
  }
}
