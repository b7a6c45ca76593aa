/*
 * Supplies the LeadGeocodeQueue built by ServiceModule from an InternetConnectivityService. The
 * connectivity service is taken from its provider each time get() runs, so the queue receives
 * whatever service that provider returns at that moment. Nothing here keeps a queue between calls.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue;
import com.ralsario.android.services.InternetConnectivityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesLeadGeoCodeQueue$app_prodReleaseFactory implements Factory<LeadGeocodeQueue> {
  /**
   * Held as a provider, so no connectivity service is built until a queue is requested.
   */
  private final Provider<InternetConnectivityService> internetConnectivityServiceProvider;

  public ServiceModule_ProvidesLeadGeoCodeQueue$app_prodReleaseFactory(Provider<InternetConnectivityService> internetConnectivityServiceProvider) {
    this.internetConnectivityServiceProvider = internetConnectivityServiceProvider;
  }

  @Override
  public LeadGeocodeQueue get() {
    // The service is fetched before the module call, so a failure creating it means no queue is
    // made.
    return providesLeadGeoCodeQueue$app_prodRelease(internetConnectivityServiceProvider.get());
  }

  public static ServiceModule_ProvidesLeadGeoCodeQueue$app_prodReleaseFactory create(Provider<InternetConnectivityService> internetConnectivityServiceProvider) {
    return new ServiceModule_ProvidesLeadGeoCodeQueue$app_prodReleaseFactory(internetConnectivityServiceProvider);
  }

  /**
   * Reached through ServiceModule's static INSTANCE; a null queue throws NullPointerException.
   */
  public static LeadGeocodeQueue providesLeadGeoCodeQueue$app_prodRelease(InternetConnectivityService internetConnectivityService) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesLeadGeoCodeQueue$app_prodRelease(internetConnectivityService));
  }
}
