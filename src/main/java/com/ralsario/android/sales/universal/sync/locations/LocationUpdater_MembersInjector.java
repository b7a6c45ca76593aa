/*
 * Sets LocationUpdater's two injected fields from Dagger providers. injectMembers takes one value
 * from each provider, first the service and then the location manager. It writes each value
 * through a static setter that assigns the field directly. create builds a new injector on each
 * call, the same as the constructor.
 */
package com.ralsario.android.sales.universal.sync.locations;

import com.ralsario.android.sales.universal.LocationManager;
import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationUpdater_MembersInjector implements MembersInjector<LocationUpdater> {
  private final Provider<RalsaRioService> mRalsaRioServiceProvider;

  private final Provider<LocationManager> mLocationManagerProvider;

  public LocationUpdater_MembersInjector(
      Provider<RalsaRioService> mRalsaRioServiceProvider,
      Provider<LocationManager> mLocationManagerProvider) {
    this.mRalsaRioServiceProvider = mRalsaRioServiceProvider;
    this.mLocationManagerProvider = mLocationManagerProvider;
  }

  public static MembersInjector<LocationUpdater> create(
      Provider<RalsaRioService> mRalsaRioServiceProvider,
      Provider<LocationManager> mLocationManagerProvider) {
    return new LocationUpdater_MembersInjector(mRalsaRioServiceProvider, mLocationManagerProvider);
  }

  @Override
  public void injectMembers(LocationUpdater instance) {
    // Both fields stay null on the updater until this runs, and each injection calls get on both
    // providers again.
    injectMRalsaRioService(instance, mRalsaRioServiceProvider.get());
    injectMLocationManager(instance, mLocationManagerProvider.get());
  }

  public static void injectMRalsaRioService(
      LocationUpdater instance, RalsaRioService mRalsaRioService) {
    instance.mRalsaRioService = mRalsaRioService;
  }

  public static void injectMLocationManager(
      LocationUpdater instance, LocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }
}
