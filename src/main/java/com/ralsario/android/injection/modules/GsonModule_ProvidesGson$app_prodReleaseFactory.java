/*
 * Supplies the JSONObject-aware Gson from GsonModule to Dagger; the factory holds no state, so one
 * shared instance serves every caller.
 */
package com.ralsario.android.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonModule_ProvidesGson$app_prodReleaseFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return providesGson$app_prodRelease();
  }

  public static GsonModule_ProvidesGson$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call runs GsonModule's builder again, so repeated calls return separate Gson instances
   * unless an outer scope caches one.
   */
  public static Gson providesGson$app_prodRelease() {
    return Preconditions.checkNotNullFromProvides(GsonModule.INSTANCE.providesGson$app_prodRelease());
  }

  /**
   * Defers creating the shared factory until create() first runs; JVM class initialisation makes
   * that creation happen once, even across threads.
   */
  private static final class InstanceHolder {
    private static final GsonModule_ProvidesGson$app_prodReleaseFactory INSTANCE = new GsonModule_ProvidesGson$app_prodReleaseFactory();
  }
}
