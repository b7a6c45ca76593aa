/*
 * Supplies the Application to Dagger by asking AppModule for it each time get() runs, and turns a
 * null result into a NullPointerException instead of injecting null.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesApp$app_prodReleaseFactory implements Factory<Application> {
  /**
   * Stored as given without a null check, so a null module only fails later, when get()
   * dereferences it.
   */
  private final AppModule module;

  public AppModule_ProvidesApp$app_prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return providesApp$app_prodRelease(module);
  }

  public static AppModule_ProvidesApp$app_prodReleaseFactory create(AppModule module) {
    return new AppModule_ProvidesApp$app_prodReleaseFactory(module);
  }

  /**
   * Static, so callers can reach the module without a factory instance; nothing is cached here.
   */
  public static Application providesApp$app_prodRelease(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesApp$app_prodRelease());
  }
}
