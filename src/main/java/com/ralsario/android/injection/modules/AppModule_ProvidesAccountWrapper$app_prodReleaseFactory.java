/*
 * Factory for the AccountWrapper binding: get() calls the module through a static helper. The
 * factory keeps no instance, so each get() yields a new AccountWrapper unless something wrapping
 * the factory caches it.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.AccountWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesAccountWrapper$app_prodReleaseFactory implements Factory<AccountWrapper> {
  private final AppModule module;

  public AppModule_ProvidesAccountWrapper$app_prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AccountWrapper get() {
    return providesAccountWrapper$app_prodRelease(module);
  }

  public static AppModule_ProvidesAccountWrapper$app_prodReleaseFactory create(AppModule module) {
    return new AppModule_ProvidesAccountWrapper$app_prodReleaseFactory(module);
  }

  public static AccountWrapper providesAccountWrapper$app_prodRelease(AppModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesAccountWrapper$app_prodRelease());
  }
}
