/*
 * Supplies a FreemiumLoginRepository built by UserServiceModule.INSTANCE from a Retrofit.Builder
 * and an ApiEndpoint. The constructor and create() only store the two providers, and nothing is
 * resolved until get(). get() pulls both values and passes them to the static
 * providesFreemiumLoginRepository, which callers that already hold the arguments can also use
 * directly.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository;
import com.ralsario.android.services.api.ApiEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit.Builder;

public final class UserServiceModule_ProvidesFreemiumLoginRepositoryFactory implements Factory<FreemiumLoginRepository> {
  private final Provider<Builder> retrofitBuilderProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  public UserServiceModule_ProvidesFreemiumLoginRepositoryFactory(
      Provider<Builder> retrofitBuilderProvider, Provider<ApiEndpoint> apiEndpointProvider) {
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.apiEndpointProvider = apiEndpointProvider;
  }

  @Override
  public FreemiumLoginRepository get() {
    // Java evaluates arguments left to right, so the builder provider is asked before the endpoint
    // provider, and each get() repeats both lookups.
    return providesFreemiumLoginRepository(retrofitBuilderProvider.get(), apiEndpointProvider.get());
  }

  public static UserServiceModule_ProvidesFreemiumLoginRepositoryFactory create(
      Provider<Builder> retrofitBuilderProvider, Provider<ApiEndpoint> apiEndpointProvider) {
    return new UserServiceModule_ProvidesFreemiumLoginRepositoryFactory(retrofitBuilderProvider, apiEndpointProvider);
  }

  public static FreemiumLoginRepository providesFreemiumLoginRepository(Builder retrofitBuilder,
      ApiEndpoint apiEndpoint) {
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesFreemiumLoginRepository(retrofitBuilder, apiEndpoint));
  }
}
