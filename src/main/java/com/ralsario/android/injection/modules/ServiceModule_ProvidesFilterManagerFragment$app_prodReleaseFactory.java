/*
 * Supplies a FilterManagerFragment from ServiceModule without inputs, a type the FilterManager
 * factory takes through a provider. The factory holds no state, so one instance is shared.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesFilterManagerFragment$app_prodReleaseFactory implements Factory<FilterManagerFragment> {
  @Override
  public FilterManagerFragment get() {
    return providesFilterManagerFragment$app_prodRelease();
  }

  /**
   * Returns the shared factory; each get() still asks the module for a fragment.
   */
  public static ServiceModule_ProvidesFilterManagerFragment$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Null from the module throws NullPointerException instead of injecting a missing fragment.
   */
  public static FilterManagerFragment providesFilterManagerFragment$app_prodRelease() {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesFilterManagerFragment$app_prodRelease());
  }

  /**
   * Class initialisation creates the shared factory once, even with concurrent first calls.
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvidesFilterManagerFragment$app_prodReleaseFactory INSTANCE = new ServiceModule_ProvidesFilterManagerFragment$app_prodReleaseFactory();
  }
}
