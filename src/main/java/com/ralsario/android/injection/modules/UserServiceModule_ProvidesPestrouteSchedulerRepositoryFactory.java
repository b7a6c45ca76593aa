/*
 * Supplies a SchedulerRepository typed on SchedulerRequest and SchedulerResponse from a single
 * RetrofitServiceBuilder. The OnSched scheduler binding differs: it takes a raw Retrofit.Builder
 * plus an ApiEndpoint. get() pulls the RetrofitServiceBuilder from its provider and hands it to
 * UserServiceModule.INSTANCE through the static providesPestrouteSchedulerRepository, which
 * rejects a null result.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerRequest;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerResponse;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.SchedulerRepository;
import com.ralsario.android.util.RetrofitServiceBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserServiceModule_ProvidesPestrouteSchedulerRepositoryFactory implements Factory<SchedulerRepository<SchedulerRequest, SchedulerResponse>> {
  private final Provider<RetrofitServiceBuilder> retrofitServiceBuilderProvider;

  public UserServiceModule_ProvidesPestrouteSchedulerRepositoryFactory(
      Provider<RetrofitServiceBuilder> retrofitServiceBuilderProvider) {
    // Only the provider is stored, and the RetrofitServiceBuilder is not requested until get()
    // runs.
    this.retrofitServiceBuilderProvider = retrofitServiceBuilderProvider;
  }

  @Override
  public SchedulerRepository<SchedulerRequest, SchedulerResponse> get() {
    // Nothing is cached, so each get() obtains a RetrofitServiceBuilder again and calls the module
    // again.
    return providesPestrouteSchedulerRepository(retrofitServiceBuilderProvider.get());
  }

  public static UserServiceModule_ProvidesPestrouteSchedulerRepositoryFactory create(
      Provider<RetrofitServiceBuilder> retrofitServiceBuilderProvider) {
    return new UserServiceModule_ProvidesPestrouteSchedulerRepositoryFactory(retrofitServiceBuilderProvider);
  }

  public static SchedulerRepository<SchedulerRequest, SchedulerResponse> providesPestrouteSchedulerRepository(
      RetrofitServiceBuilder retrofitServiceBuilder) {
    // Throws NullPointerException here if the module returns null.
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesPestrouteSchedulerRepository(retrofitServiceBuilder));
  }
}
