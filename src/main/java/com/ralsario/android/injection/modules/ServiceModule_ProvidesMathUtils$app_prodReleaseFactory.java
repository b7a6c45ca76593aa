/*
 * Supplies MathUtils from ServiceModule's provider method, which takes no inputs, so one stateless
 * factory instance can serve every caller.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.util.MathUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesMathUtils$app_prodReleaseFactory implements Factory<MathUtils> {
  @Override
  public MathUtils get() {
    return providesMathUtils$app_prodRelease();
  }

  public static ServiceModule_ProvidesMathUtils$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MathUtils providesMathUtils$app_prodRelease() {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesMathUtils$app_prodRelease());
  }

  /**
   * The holder is loaded only on the first create() call, and JVM class initialisation publishes
   * the single instance to all threads without locking.
   */
  private static final class InstanceHolder {
    private static final ServiceModule_ProvidesMathUtils$app_prodReleaseFactory INSTANCE = new ServiceModule_ProvidesMathUtils$app_prodReleaseFactory();
  }
}
