/*
 * Fills in the apiEndpoint field of a NavDrawerView from a Provider. injectMembers asks the
 * provider for a value on each call and hands it to the static injectApiEndpoint, which writes the
 * field directly.
 */
package com.ralsario.android.sales.universal.nav.drawer;

import com.ralsario.android.services.api.ApiEndpoint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavDrawerView_MembersInjector implements MembersInjector<NavDrawerView> {
  private final Provider<ApiEndpoint> apiEndpointProvider;

  public NavDrawerView_MembersInjector(Provider<ApiEndpoint> apiEndpointProvider) {
    this.apiEndpointProvider = apiEndpointProvider;
  }

  public static MembersInjector<NavDrawerView> create(
      Provider<ApiEndpoint> apiEndpointProvider) {
    return new NavDrawerView_MembersInjector(apiEndpointProvider);
  }

  @Override
  public void injectMembers(NavDrawerView instance) {
    // Whether repeated injections share one endpoint or get new ones depends on the provider's
    // binding, not on this class.
    injectApiEndpoint(instance, apiEndpointProvider.get());
  }

  public static void injectApiEndpoint(NavDrawerView instance, ApiEndpoint apiEndpoint) {
    instance.apiEndpoint = apiEndpoint;
  }
}
