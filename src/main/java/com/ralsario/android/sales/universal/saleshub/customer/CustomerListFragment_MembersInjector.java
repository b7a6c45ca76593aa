/*
 * Sets the locationManager field of a CustomerListFragment through Dagger's MembersInjector
 * interface. injectMembers asks the held provider for a LocationManager on each call and hands it
 * to the static injectLocationManager. That method writes the field directly and can also be
 * called with a LocationManager obtained elsewhere. The field therefore has to be visible from
 * this package.
 */
package com.ralsario.android.sales.universal.saleshub.customer;

import com.ralsario.android.sales.universal.LocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerListFragment_MembersInjector implements MembersInjector<CustomerListFragment> {
  private final Provider<LocationManager> locationManagerProvider;

  public CustomerListFragment_MembersInjector(Provider<LocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<CustomerListFragment> create(
      Provider<LocationManager> locationManagerProvider) {
    return new CustomerListFragment_MembersInjector(locationManagerProvider);
  }

  @Override
  public void injectMembers(CustomerListFragment instance) {
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectLocationManager(CustomerListFragment instance,
      LocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
