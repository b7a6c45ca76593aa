/*
 * Supplies the WorkTracker from SyncModule's provider method, which takes no inputs; create()
 * always returns the one lazily created factory, and each get() asks the module again.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.services.WorkTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncModule_ProvidesWorkTracker$app_prodReleaseFactory implements Factory<WorkTracker> {
  @Override
  public WorkTracker get() {
    return providesWorkTracker$app_prodRelease();
  }

  public static SyncModule_ProvidesWorkTracker$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WorkTracker providesWorkTracker$app_prodRelease() {
    // A null from the module throws here.
    return Preconditions.checkNotNullFromProvides(SyncModule.INSTANCE.providesWorkTracker$app_prodRelease());
  }

  private static final class InstanceHolder {
    private static final SyncModule_ProvidesWorkTracker$app_prodReleaseFactory INSTANCE = new SyncModule_ProvidesWorkTracker$app_prodReleaseFactory();
  }
}
