/*
 * Dagger members injector that fills the three dependency fields of a RouteInfoFragment: the
 * location manager, the directions helper and the address service. The constructor, or create(),
 * keeps one provider per field. On every call, injectMembers pulls a value from each provider and
 * hands it to the matching static setter.
 */
package com.ralsario.android.sales.universal.saleshub.routing;

import com.ralsario.android.sales.universal.LocationManager;
import com.ralsario.android.sales.universal.saleshub.routing.directionsservice.DirectionsAPIHelper;
import com.ralsario.android.services.SmartyStreetsAddressService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RouteInfoFragment_MembersInjector implements MembersInjector<RouteInfoFragment> {
  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<DirectionsAPIHelper> directionsProxyProvider;

  private final Provider<SmartyStreetsAddressService> addressServiceProvider;

  public RouteInfoFragment_MembersInjector(
      Provider<LocationManager> locationManagerProvider,
      Provider<DirectionsAPIHelper> directionsProxyProvider,
      Provider<SmartyStreetsAddressService> addressServiceProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.directionsProxyProvider = directionsProxyProvider;
    this.addressServiceProvider = addressServiceProvider;
  }

  public static MembersInjector<RouteInfoFragment> create(
      Provider<LocationManager> locationManagerProvider,
      Provider<DirectionsAPIHelper> directionsProxyProvider,
      Provider<SmartyStreetsAddressService> addressServiceProvider) {
    return new RouteInfoFragment_MembersInjector(locationManagerProvider, directionsProxyProvider, addressServiceProvider);
  }

  /**
   * Each call asks every provider afresh, so whether the fragment gets a shared or a new instance
   * depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(RouteInfoFragment instance) {
    injectLocationManager(instance, locationManagerProvider.get());
    injectDirectionsProxy(instance, directionsProxyProvider.get());
    injectAddressService(instance, addressServiceProvider.get());
  }

  /**
   * These static setters write the fields directly, so those fields in RouteInfoFragment must be
   * reachable from this package and cannot be private.
   */
  public static void injectLocationManager(RouteInfoFragment instance,
      LocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectDirectionsProxy(RouteInfoFragment instance,
      DirectionsAPIHelper directionsProxy) {
    instance.directionsProxy = directionsProxy;
  }

  public static void injectAddressService(RouteInfoFragment instance,
      SmartyStreetsAddressService addressService) {
    instance.addressService = addressService;
  }
}
