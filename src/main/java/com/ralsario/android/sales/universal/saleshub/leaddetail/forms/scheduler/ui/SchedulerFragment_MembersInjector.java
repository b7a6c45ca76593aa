/*
 * Gives SchedulerFragment two scheduler repositories: one typed on SchedulerRequest and
 * SchedulerResponse, the other on OnschedRequest and OnschedResponse. The constructor and create
 * only store the providers. Each injectMembers call takes one value from each provider, the
 * SchedulerRequest repository first. It assigns both fields through static setters that write them
 * directly, so the fields must stay visible to this package.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui;

import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerRequest;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerResponse;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.SchedulerRepository;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class SchedulerFragment_MembersInjector implements MembersInjector<SchedulerFragment> {
  private final Provider<SchedulerRepository<SchedulerRequest, SchedulerResponse>> pestrouteSchedulerRepositoryProvider;

  private final Provider<SchedulerRepository<OnschedRequest, OnschedResponse>> onSchedSchedulerRequestProvider;

  public SchedulerFragment_MembersInjector(Provider<SchedulerRepository<SchedulerRequest, SchedulerResponse>> pestrouteSchedulerRepositoryProvider,
      Provider<SchedulerRepository<OnschedRequest, OnschedResponse>> onSchedSchedulerRequestProvider) {
    this.pestrouteSchedulerRepositoryProvider = pestrouteSchedulerRepositoryProvider;
    this.onSchedSchedulerRequestProvider = onSchedSchedulerRequestProvider;
  }

  public static MembersInjector<SchedulerFragment> create(Provider<SchedulerRepository<SchedulerRequest, SchedulerResponse>> pestrouteSchedulerRepositoryProvider,
      Provider<SchedulerRepository<OnschedRequest, OnschedResponse>> onSchedSchedulerRequestProvider) {
    return new SchedulerFragment_MembersInjector(pestrouteSchedulerRepositoryProvider, onSchedSchedulerRequestProvider);
  }

  @Override
  public void injectMembers(SchedulerFragment instance) {
    injectPestrouteSchedulerRepository(instance, pestrouteSchedulerRepositoryProvider.get());
    injectOnSchedSchedulerRequest(instance, onSchedSchedulerRequestProvider.get());
  }

  /**
   * This qualifier must match the name the SchedulerRequest repository is bound under, or that
   * repository cannot be resolved.
   */
  @Named("PestrouteSchedulerRepository")
  public static void injectPestrouteSchedulerRepository(SchedulerFragment instance, SchedulerRepository<SchedulerRequest, SchedulerResponse> pestrouteSchedulerRepository) {
    instance.pestrouteSchedulerRepository = pestrouteSchedulerRepository;
  }

  /**
   * Receives the repository bound as OnSchedSchedulerRepository into the onSchedSchedulerRequest
   * field.
   */
  @Named("OnSchedSchedulerRepository")
  public static void injectOnSchedSchedulerRequest(SchedulerFragment instance, SchedulerRepository<OnschedRequest, OnschedResponse> onSchedSchedulerRequest) {
    instance.onSchedSchedulerRequest = onSchedSchedulerRequest;
  }
}
