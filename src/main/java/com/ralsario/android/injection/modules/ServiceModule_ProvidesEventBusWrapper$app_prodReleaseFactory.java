/*
 * Supplies the EventBusWrapper from ServiceModule with no inputs, so a single stateless factory
 * instance is shared by every caller.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.events.EventBusWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesEventBusWrapper$app_prodReleaseFactory implements Factory<EventBusWrapper> {
  @Override
  public EventBusWrapper get() {
    return providesEventBusWrapper$app_prodRelease();
  }

  /**
   * Always returns the shared factory; the wrapper is still requested from the module on each
   * get().
   */
  public static ServiceModule_ProvidesEventBusWrapper$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null wrapper from the module throws NullPointerException.
   */
  public static EventBusWrapper providesEventBusWrapper$app_prodRelease() {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesEventBusWrapper$app_prodRelease());
  }

  /**
   * JVM class initialisation creates the shared factory once, on first create().
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvidesEventBusWrapper$app_prodReleaseFactory INSTANCE = new ServiceModule_ProvidesEventBusWrapper$app_prodReleaseFactory();
  }
}
