/*
 * Sets LeadInfoFragment's locationManager from a Provider. The constructor and create just keep
 * the provider. injectMembers asks it for a value on each call and passes it to the static setter.
 * The setter assigns the field directly, so the field must stay visible to this package and can be
 * set alone.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info;

import com.ralsario.android.sales.universal.LocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadInfoFragment_MembersInjector implements MembersInjector<LeadInfoFragment> {
  private final Provider<LocationManager> locationManagerProvider;

  public LeadInfoFragment_MembersInjector(Provider<LocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<LeadInfoFragment> create(Provider<LocationManager> locationManagerProvider) {
    return new LeadInfoFragment_MembersInjector(locationManagerProvider);
  }

  @Override
  public void injectMembers(LeadInfoFragment instance) {
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectLocationManager(LeadInfoFragment instance, LocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
