/*
 * Builds the RalsaRioService binding by handing a Retrofit.Builder, RalsaRioHeaders, an
 * InternetConnectivityService and an ApiEndpoint to UserServiceModule.INSTANCE. The constructor
 * and create() just record the four providers. The values are fetched inside get() and passed on
 * in a fixed order through the static providesRalsaRioService$app_prodRelease, which turns a null
 * result into a NullPointerException. That static method can also be called with arguments that
 * are already resolved, skipping the providers.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.services.InternetConnectivityService;
import com.ralsario.android.services.api.ApiEndpoint;
import com.ralsario.android.services.api.RalsaRioHeaders;
import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit.Builder;

/**
 * Supplies RalsaRioService from a Retrofit builder, RalsaRioHeaders, the connectivity
 * service and the ApiEndpoint. All four are needed on each call.
 */
public final class UserServiceModule_ProvidesRalsaRioService$app_prodReleaseFactory implements Factory<RalsaRioService> {
  private final Provider<Builder> retrofitBuilderProvider;

  private final Provider<RalsaRioHeaders> ralsarioHeadersProvider;

  private final Provider<InternetConnectivityService> internetConnectivityServiceProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  public UserServiceModule_ProvidesRalsaRioService$app_prodReleaseFactory(
      Provider<Builder> retrofitBuilderProvider,
      Provider<RalsaRioHeaders> ralsarioHeadersProvider,
      Provider<InternetConnectivityService> internetConnectivityServiceProvider,
      Provider<ApiEndpoint> apiEndpointProvider) {
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.ralsarioHeadersProvider = ralsarioHeadersProvider;
    this.internetConnectivityServiceProvider = internetConnectivityServiceProvider;
    this.apiEndpointProvider = apiEndpointProvider;
  }

  @Override
  public RalsaRioService get() {
    // Arguments resolve left to right, so the builder is fetched first and the endpoint last; with
    // no caching here, every get() repeats all four lookups and the module call.
    return providesRalsaRioService$app_prodRelease(retrofitBuilderProvider.get(), ralsarioHeadersProvider.get(), internetConnectivityServiceProvider.get(), apiEndpointProvider.get());
  }

  public static UserServiceModule_ProvidesRalsaRioService$app_prodReleaseFactory create(
      Provider<Builder> retrofitBuilderProvider,
      Provider<RalsaRioHeaders> ralsarioHeadersProvider,
      Provider<InternetConnectivityService> internetConnectivityServiceProvider,
      Provider<ApiEndpoint> apiEndpointProvider) {
    // create() forwards straight to the constructor, giving callers a static entry point in the
    // same form as the other factories in this package.
    return new UserServiceModule_ProvidesRalsaRioService$app_prodReleaseFactory(retrofitBuilderProvider, ralsarioHeadersProvider, internetConnectivityServiceProvider, apiEndpointProvider);
  }

  public static RalsaRioService providesRalsaRioService$app_prodRelease(
      Builder retrofitBuilder, RalsaRioHeaders ralsarioHeaders,
      InternetConnectivityService internetConnectivityService, ApiEndpoint apiEndpoint) {
    // The four values reach the module in the same order as the parameters.
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesRalsaRioService$app_prodRelease(retrofitBuilder, ralsarioHeaders, internetConnectivityService, apiEndpoint));
  }
}
