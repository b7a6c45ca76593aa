/*
 * Dagger member injector for StreetFragment: injectMembers takes a LocationManager from the
 * provider stored at construction and writes it straight into the fragment's locationManager
 * field.
 */
package com.ralsario.android.sales.universal.saleshub.streetview;

import com.ralsario.android.sales.universal.LocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StreetFragment_MembersInjector implements MembersInjector<StreetFragment> {
  private final Provider<LocationManager> locationManagerProvider;

  public StreetFragment_MembersInjector(Provider<LocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<StreetFragment> create(
      Provider<LocationManager> locationManagerProvider) {
    return new StreetFragment_MembersInjector(locationManagerProvider);
  }

  @Override
  public void injectMembers(StreetFragment instance) {
    // The provider is asked on every call, so whether fragments share one LocationManager depends
    // on how that provider is bound.
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectLocationManager(StreetFragment instance, LocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
