/*
 * Supplies a PolyUtilityWrapper from ServiceModule's provider method, which takes no inputs;
 * create() always returns one shared factory, and each get() asks the module again.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.util.PolyUtilityWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesPolyUtilityWrapper$app_prodReleaseFactory implements Factory<PolyUtilityWrapper> {
  @Override
  public PolyUtilityWrapper get() {
    return providesPolyUtilityWrapper$app_prodRelease();
  }

  public static ServiceModule_ProvidesPolyUtilityWrapper$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PolyUtilityWrapper providesPolyUtilityWrapper$app_prodRelease() {
    // A null from the module becomes a NullPointerException here instead of a null dependency
    // further on.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesPolyUtilityWrapper$app_prodRelease());
  }

  private static final class InstanceHolder {
    private static final ServiceModule_ProvidesPolyUtilityWrapper$app_prodReleaseFactory INSTANCE = new ServiceModule_ProvidesPolyUtilityWrapper$app_prodReleaseFactory();
  }
}
