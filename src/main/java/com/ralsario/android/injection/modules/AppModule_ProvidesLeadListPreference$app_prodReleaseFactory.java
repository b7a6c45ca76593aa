/*
 * Exposes a SharedPreferences instance from AppModule to Dagger; the lead-list preference manager
 * factory in ServiceModule takes a Provider of this same SharedPreferences type.
 */
package com.ralsario.android.injection.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesLeadListPreference$app_prodReleaseFactory implements Factory<SharedPreferences> {
  /**
   * The AppModule whose provider method is called on every get(); a null module makes get() throw.
   */
  private final AppModule module;

  public AppModule_ProvidesLeadListPreference$app_prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providesLeadListPreference$app_prodRelease(module);
  }

  public static AppModule_ProvidesLeadListPreference$app_prodReleaseFactory create(AppModule module) {
    return new AppModule_ProvidesLeadListPreference$app_prodReleaseFactory(module);
  }

  /**
   * Each call asks the module again and caches nothing; a null result throws NullPointerException.
   */
  public static SharedPreferences providesLeadListPreference$app_prodRelease(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesLeadListPreference$app_prodRelease());
  }
}
