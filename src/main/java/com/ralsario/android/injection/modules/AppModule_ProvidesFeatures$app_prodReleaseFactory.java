/*
 * Hands Features to Dagger by asking AppModule each time get() runs; its type matches the Provider
 * of Features that the DataGridV2Permissions factory takes.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.profilesync.Features;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesFeatures$app_prodReleaseFactory implements Factory<Features> {
  /**
   * Must be non-null; get() dereferences it without checking.
   */
  private final AppModule module;

  public AppModule_ProvidesFeatures$app_prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Features get() {
    return providesFeatures$app_prodRelease(module);
  }

  public static AppModule_ProvidesFeatures$app_prodReleaseFactory create(AppModule module) {
    return new AppModule_ProvidesFeatures$app_prodReleaseFactory(module);
  }

  /**
   * Throws NullPointerException if the module returns null, so callers never see a null Features.
   */
  public static Features providesFeatures$app_prodRelease(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesFeatures$app_prodRelease());
  }
}
