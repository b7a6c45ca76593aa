/*
 * Builds the DirectionsAPIHelper from the ApiEndpoint through ServiceModule, resolving the
 * endpoint at each get(); ApiEndpoint is also the type the lead file downloader factory takes.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.routing.directionsservice.DirectionsAPIHelper;
import com.ralsario.android.services.api.ApiEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesDirectionsAPIHelperFactory implements Factory<DirectionsAPIHelper> {
  /**
   * Endpoint source; its value is requested only when a helper is built.
   */
  private final Provider<ApiEndpoint> apiEndpointProvider;

  public ServiceModule_ProvidesDirectionsAPIHelperFactory(Provider<ApiEndpoint> apiEndpointProvider) {
    this.apiEndpointProvider = apiEndpointProvider;
  }

  @Override
  public DirectionsAPIHelper get() {
    // The endpoint is fetched before the module call, so a failure there means no helper is
    // created.
    return providesDirectionsAPIHelper(apiEndpointProvider.get());
  }

  public static ServiceModule_ProvidesDirectionsAPIHelperFactory create(Provider<ApiEndpoint> apiEndpointProvider) {
    return new ServiceModule_ProvidesDirectionsAPIHelperFactory(apiEndpointProvider);
  }

  /**
   * Reached through ServiceModule's static INSTANCE; a null helper throws NullPointerException.
   */
  public static DirectionsAPIHelper providesDirectionsAPIHelper(ApiEndpoint apiEndpoint) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesDirectionsAPIHelper(apiEndpoint));
  }
}
