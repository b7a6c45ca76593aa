/*
 * Supplies a SchedulerRepository typed on OnschedRequest and OnschedResponse, built by
 * UserServiceModule.INSTANCE from a Retrofit.Builder and an ApiEndpoint. The factory holds two
 * providers and resolves them only inside get(), passing the values to the static
 * providesOnSchedSchedulerRepository, which checks the result for null. Dagger keys bindings by
 * the full generic type, so this binding is distinct from the SchedulerRepository of
 * SchedulerRequest and SchedulerResponse.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.SchedulerRepository;
import com.ralsario.android.services.api.ApiEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit.Builder;

public final class UserServiceModule_ProvidesOnSchedSchedulerRepositoryFactory implements Factory<SchedulerRepository<OnschedRequest, OnschedResponse>> {
  private final Provider<Builder> retrofitBuilderProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  public UserServiceModule_ProvidesOnSchedSchedulerRepositoryFactory(
      Provider<Builder> retrofitBuilderProvider, Provider<ApiEndpoint> apiEndpointProvider) {
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.apiEndpointProvider = apiEndpointProvider;
  }

  @Override
  public SchedulerRepository<OnschedRequest, OnschedResponse> get() {
    // Each call re-reads both providers, the Retrofit builder first, and asks the module to build
    // again.
    return providesOnSchedSchedulerRepository(retrofitBuilderProvider.get(), apiEndpointProvider.get());
  }

  public static UserServiceModule_ProvidesOnSchedSchedulerRepositoryFactory create(
      Provider<Builder> retrofitBuilderProvider, Provider<ApiEndpoint> apiEndpointProvider) {
    return new UserServiceModule_ProvidesOnSchedSchedulerRepositoryFactory(retrofitBuilderProvider, apiEndpointProvider);
  }

  public static SchedulerRepository<OnschedRequest, OnschedResponse> providesOnSchedSchedulerRepository(
      Builder retrofitBuilder, ApiEndpoint apiEndpoint) {
    // A null repository from the module ends in NullPointerException.
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesOnSchedSchedulerRepository(retrofitBuilder, apiEndpoint));
  }
}
