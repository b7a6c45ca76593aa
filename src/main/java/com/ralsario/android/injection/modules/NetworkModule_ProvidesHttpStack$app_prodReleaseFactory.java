/*
 * Builds a Volley BaseHttpStack from the OkHttp Cache via NetworkModule, so Volley code receives
 * an HTTP stack configured from the same Cache type the OkHttpClient factory consumes.
 */
package com.ralsario.android.injection.modules;

import com.android.volley.toolbox.BaseHttpStack;
import okhttp3.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesHttpStack$app_prodReleaseFactory implements Factory<BaseHttpStack> {
  /**
   * The Cache source; it is queried on each get(), so the stack only sees a Cache when one is
   * actually built.
   */
  private final Provider<Cache> cacheProvider;

  public NetworkModule_ProvidesHttpStack$app_prodReleaseFactory(Provider<Cache> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public BaseHttpStack get() {
    return providesHttpStack$app_prodRelease(cacheProvider.get());
  }

  public static NetworkModule_ProvidesHttpStack$app_prodReleaseFactory create(Provider<Cache> cacheProvider) {
    return new NetworkModule_ProvidesHttpStack$app_prodReleaseFactory(cacheProvider);
  }

  /**
   * Null from the module throws NullPointerException; nothing is cached across calls.
   */
  public static BaseHttpStack providesHttpStack$app_prodRelease(Cache cache) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesHttpStack$app_prodRelease(cache));
  }
}
