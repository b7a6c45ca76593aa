/*
 * Produces the OkHttp Cache from the Application via NetworkModule. Both the OkHttpClient factory
 * and the Volley BaseHttpStack factory take a Provider of Cache, so this type feeds both network
 * stacks.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.Application;
import okhttp3.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesCache$app_prodReleaseFactory implements Factory<Cache> {
  /**
   * The Application is looked up on each get(), so the Cache is built from whatever that provider
   * returns at that moment.
   */
  private final Provider<Application> appProvider;

  public NetworkModule_ProvidesCache$app_prodReleaseFactory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public Cache get() {
    return providesCache$app_prodRelease(appProvider.get());
  }

  public static NetworkModule_ProvidesCache$app_prodReleaseFactory create(Provider<Application> appProvider) {
    return new NetworkModule_ProvidesCache$app_prodReleaseFactory(appProvider);
  }

  /**
   * A null Cache from the module throws NullPointerException here, so client factories never
   * receive null.
   */
  public static Cache providesCache$app_prodRelease(Application app) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesCache$app_prodRelease(app));
  }
}
