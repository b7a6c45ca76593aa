/*
 * Supplies an OrientationUtility from ServiceModule's provider method, which takes no inputs;
 * create() always returns the same factory, and each get() asks the module again.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.util.OrientationUtility;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesOrientationUtility$app_prodReleaseFactory implements Factory<OrientationUtility> {
  @Override
  public OrientationUtility get() {
    return providesOrientationUtility$app_prodRelease();
  }

  public static ServiceModule_ProvidesOrientationUtility$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OrientationUtility providesOrientationUtility$app_prodRelease() {
    // checkNotNullFromProvides throws a NullPointerException rather than letting a null result
    // from the module reach the graph.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesOrientationUtility$app_prodRelease());
  }

  private static final class InstanceHolder {
    private static final ServiceModule_ProvidesOrientationUtility$app_prodReleaseFactory INSTANCE = new ServiceModule_ProvidesOrientationUtility$app_prodReleaseFactory();
  }
}
