/*
 * Supplies RalsaRioHeaders from NetworkModule with no inputs, so one shared stateless factory
 * serves all callers; the headers interceptor factory takes a Provider of this type.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.services.api.RalsaRioHeaders;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesRalsaRioHeaders$app_prodReleaseFactory implements Factory<RalsaRioHeaders> {
  @Override
  public RalsaRioHeaders get() {
    return providesRalsaRioHeaders$app_prodRelease();
  }

  public static NetworkModule_ProvidesRalsaRioHeaders$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The module is asked again on every call, so sharing one factory does not mean sharing one
   * headers object.
   */
  public static RalsaRioHeaders providesRalsaRioHeaders$app_prodRelease() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesRalsaRioHeaders$app_prodRelease());
  }

  /**
   * Holds the single factory lazily; JVM class initialisation creates it once, on the first
   * create().
   */
  private static final class InstanceHolder {
    private static final NetworkModule_ProvidesRalsaRioHeaders$app_prodReleaseFactory INSTANCE = new NetworkModule_ProvidesRalsaRioHeaders$app_prodReleaseFactory();
  }
}
