/*
 * Populates four fields of LeadFormViewModel from Providers, in the order used in injectMembers.
 * The constructor and create only store the providers. Each injectMembers call asks every provider
 * for one value and assigns it through a static setter. Those setters write the fields directly,
 * so the fields must stay visible to this package.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms;

import com.ralsario.android.sales.universal.events.EventBusWrapper;
import com.ralsario.android.services.InternetConnectivityService;
import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadFormViewModel_MembersInjector implements MembersInjector<LeadFormViewModel> {
  /**
   * LeadFormSubmissionState is also supplied to SignFormFragment by its own injector. Whether both
   * receive the same instance depends on how the provider is bound.
   */
  private final Provider<LeadFormSubmissionState> formSubmissionStateProvider;

  private final Provider<RalsaRioService> ralsaRioServiceProvider;

  private final Provider<InternetConnectivityService> connectivityServiceProvider;

  private final Provider<EventBusWrapper> eventBusProvider;

  public LeadFormViewModel_MembersInjector(Provider<LeadFormSubmissionState> formSubmissionStateProvider,
      Provider<RalsaRioService> ralsaRioServiceProvider,
      Provider<InternetConnectivityService> connectivityServiceProvider,
      Provider<EventBusWrapper> eventBusProvider) {
    this.formSubmissionStateProvider = formSubmissionStateProvider;
    this.ralsaRioServiceProvider = ralsaRioServiceProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<LeadFormViewModel> create(Provider<LeadFormSubmissionState> formSubmissionStateProvider,
      Provider<RalsaRioService> ralsaRioServiceProvider,
      Provider<InternetConnectivityService> connectivityServiceProvider,
      Provider<EventBusWrapper> eventBusProvider) {
    return new LeadFormViewModel_MembersInjector(formSubmissionStateProvider, ralsaRioServiceProvider, connectivityServiceProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(LeadFormViewModel instance) {
    // Order matters only on failure: if a later provider throws, the earlier fields stay set and
    // the later ones stay unset.
    injectFormSubmissionState(instance, formSubmissionStateProvider.get());
    injectRalsaRioService(instance, ralsaRioServiceProvider.get());
    injectConnectivityService(instance, connectivityServiceProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  /**
   * Each static setter can be called on its own to set one field without touching the others.
   */
  public static void injectFormSubmissionState(LeadFormViewModel instance, LeadFormSubmissionState formSubmissionState) {
    instance.formSubmissionState = formSubmissionState;
  }

  public static void injectRalsaRioService(LeadFormViewModel instance, RalsaRioService ralsaRioService) {
    instance.ralsaRioService = ralsaRioService;
  }

  public static void injectConnectivityService(LeadFormViewModel instance, InternetConnectivityService connectivityService) {
    instance.connectivityService = connectivityService;
  }

  public static void injectEventBus(LeadFormViewModel instance, EventBusWrapper eventBus) {
    instance.eventBus = eventBus;
  }
}
