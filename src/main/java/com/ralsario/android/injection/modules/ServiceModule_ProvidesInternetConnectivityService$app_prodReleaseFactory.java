/*
 * Creates the InternetConnectivityService from the Application via ServiceModule. The lead geocode
 * queue factory takes a Provider of this service type. The Application is resolved only when get()
 * runs.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.services.InternetConnectivityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesInternetConnectivityService$app_prodReleaseFactory implements Factory<InternetConnectivityService> {
  /**
   * Application source; nothing is read from it until a service is requested.
   */
  private final Provider<Application> appProvider;

  public ServiceModule_ProvidesInternetConnectivityService$app_prodReleaseFactory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public InternetConnectivityService get() {
    // The Application is pulled from its provider and the module is asked again on every call, so
    // without an outer scope each call yields whatever the module returns anew.
    return providesInternetConnectivityService$app_prodRelease(appProvider.get());
  }

  public static ServiceModule_ProvidesInternetConnectivityService$app_prodReleaseFactory create(Provider<Application> appProvider) {
    return new ServiceModule_ProvidesInternetConnectivityService$app_prodReleaseFactory(appProvider);
  }

  /**
   * A null service throws NullPointerException.
   */
  public static InternetConnectivityService providesInternetConnectivityService$app_prodRelease(Application app) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesInternetConnectivityService$app_prodRelease(app));
  }
}
