/*
 * Builds SyncServiceUtils from AppModule and a RemoteConfig. The RemoteConfig provider is kept
 * unresolved until get() runs, then passed to the module, which returns the utilities object.
 * Building this factory therefore never forces RemoteConfig to be created.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.features.RemoteConfig;
import com.ralsario.android.sales.universal.sync.SyncServiceUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesSyncServiceUtils$app_prodReleaseFactory implements Factory<SyncServiceUtils> {
  private final AppModule module;

  /**
   * Kept as a provider so RemoteConfig is looked up at each get(), not fixed when the factory is
   * made.
   */
  private final Provider<RemoteConfig> remoteConfigProvider;

  public AppModule_ProvidesSyncServiceUtils$app_prodReleaseFactory(AppModule module, Provider<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public SyncServiceUtils get() {
    // RemoteConfig is fetched first and then handed to the module; if fetching it throws, the
    // module is never called.
    return providesSyncServiceUtils$app_prodRelease(module, remoteConfigProvider.get());
  }

  public static AppModule_ProvidesSyncServiceUtils$app_prodReleaseFactory create(AppModule module, Provider<RemoteConfig> remoteConfigProvider) {
    return new AppModule_ProvidesSyncServiceUtils$app_prodReleaseFactory(module, remoteConfigProvider);
  }

  /**
   * A null SyncServiceUtils from the module throws NullPointerException here.
   */
  public static SyncServiceUtils providesSyncServiceUtils$app_prodRelease(AppModule instance, RemoteConfig remoteConfig) {
    return Preconditions.checkNotNullFromProvides(instance.providesSyncServiceUtils$app_prodRelease(remoteConfig));
  }
}
