/*
 * Builds DataGridV2Permissions for Dagger from AppModule and a Features value. The Features
 * provider is only stored at construction and is resolved inside get(), so creating this factory
 * never forces Features to be built. Each get() fetches Features and then asks the module for a
 * permissions object.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.profilesync.Features;
import com.ralsario.android.sales.universal.saleshub.map.datagridv2.DataGridV2Permissions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDataGridV2Permissions$app_prodReleaseFactory implements Factory<DataGridV2Permissions> {
  private final AppModule module;

  /**
   * Holds the source of Features rather than a Features value, so the value is looked up lazily on
   * every request.
   */
  private final Provider<Features> featuresProvider;

  public AppModule_ProvidesDataGridV2Permissions$app_prodReleaseFactory(AppModule module, Provider<Features> featuresProvider) {
    this.module = module;
    this.featuresProvider = featuresProvider;
  }

  @Override
  public DataGridV2Permissions get() {
    // Features is fetched again on each call, so whether results share one Features object depends
    // on how that provider is scoped.
    return providesDataGridV2Permissions$app_prodRelease(module, featuresProvider.get());
  }

  public static AppModule_ProvidesDataGridV2Permissions$app_prodReleaseFactory create(AppModule module, Provider<Features> featuresProvider) {
    return new AppModule_ProvidesDataGridV2Permissions$app_prodReleaseFactory(module, featuresProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException here rather than a null binding.
   */
  public static DataGridV2Permissions providesDataGridV2Permissions$app_prodRelease(AppModule instance, Features features) {
    return Preconditions.checkNotNullFromProvides(instance.providesDataGridV2Permissions$app_prodRelease(features));
  }
}
