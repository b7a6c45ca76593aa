/*
 * Supplies a LoginManager by passing a ServiceCalls and an ApiEndpoint to
 * UserServiceModule.INSTANCE, with each value taken from its provider when get() runs. The
 * constructor and create() only keep the providers, so building this factory creates neither
 * dependency. The static providesLoginManager$app_prodRelease does the module call and the null
 * check, and it accepts values that are already resolved.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.auth.LoginManager;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.services.api.ApiEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserServiceModule_ProvidesLoginManager$app_prodReleaseFactory implements Factory<LoginManager> {
  private final Provider<ServiceCalls> serviceCallsProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  public UserServiceModule_ProvidesLoginManager$app_prodReleaseFactory(
      Provider<ServiceCalls> serviceCallsProvider, Provider<ApiEndpoint> apiEndpointProvider) {
    this.serviceCallsProvider = serviceCallsProvider;
    this.apiEndpointProvider = apiEndpointProvider;
  }

  @Override
  public LoginManager get() {
    // Neither the dependencies nor the LoginManager is cached here, so every get() resolves both
    // providers, serviceCalls first, and calls the module again.
    return providesLoginManager$app_prodRelease(serviceCallsProvider.get(), apiEndpointProvider.get());
  }

  public static UserServiceModule_ProvidesLoginManager$app_prodReleaseFactory create(
      Provider<ServiceCalls> serviceCallsProvider, Provider<ApiEndpoint> apiEndpointProvider) {
    return new UserServiceModule_ProvidesLoginManager$app_prodReleaseFactory(serviceCallsProvider, apiEndpointProvider);
  }

  public static LoginManager providesLoginManager$app_prodRelease(ServiceCalls serviceCalls,
      ApiEndpoint apiEndpoint) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesLoginManager$app_prodRelease(serviceCalls, apiEndpoint));
  }
}
