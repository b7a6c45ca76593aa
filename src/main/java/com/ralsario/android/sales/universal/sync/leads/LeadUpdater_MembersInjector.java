/*
 * Sets the three injected fields of a LeadUpdater from Dagger providers. The constructor or create
 * only stores the providers. Later, injectMembers fetches one value from each provider, in the
 * order service, geocode queue and form submission state. It writes each value through the
 * matching static setter, which assigns the field directly.
 */
package com.ralsario.android.sales.universal.sync.leads;

import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormSubmissionState;
import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue;
import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadUpdater_MembersInjector implements MembersInjector<LeadUpdater> {
  private final Provider<RalsaRioService> ralsaRioServiceProvider;

  private final Provider<LeadGeocodeQueue> leadGeocodeQueueProvider;

  private final Provider<LeadFormSubmissionState> formSubmissionStateProvider;

  public LeadUpdater_MembersInjector(
      Provider<RalsaRioService> ralsaRioServiceProvider,
      Provider<LeadGeocodeQueue> leadGeocodeQueueProvider,
      Provider<LeadFormSubmissionState> formSubmissionStateProvider) {
    this.ralsaRioServiceProvider = ralsaRioServiceProvider;
    this.leadGeocodeQueueProvider = leadGeocodeQueueProvider;
    this.formSubmissionStateProvider = formSubmissionStateProvider;
  }

  /**
   * Does the same as the constructor and caches nothing, so each call returns a new injector.
   */
  public static MembersInjector<LeadUpdater> create(
      Provider<RalsaRioService> ralsaRioServiceProvider,
      Provider<LeadGeocodeQueue> leadGeocodeQueueProvider,
      Provider<LeadFormSubmissionState> formSubmissionStateProvider) {
    return new LeadUpdater_MembersInjector(
        ralsaRioServiceProvider, leadGeocodeQueueProvider, formSubmissionStateProvider);
  }

  @Override
  public void injectMembers(LeadUpdater instance) {
    // The providers are queried only here, once for each instance injected, and not when the
    // injector is built.
    injectRalsaRioService(instance, ralsaRioServiceProvider.get());
    injectLeadGeocodeQueue(instance, leadGeocodeQueueProvider.get());
    injectFormSubmissionState(instance, formSubmissionStateProvider.get());
  }

  /**
   * These static setters let callers fill a single field without an injector. Because they assign
   * the field directly, the field must stay visible to this package in LeadUpdater.
   */
  public static void injectRalsaRioService(
      LeadUpdater instance, RalsaRioService ralsaRioService) {
    instance.ralsaRioService = ralsaRioService;
  }

  public static void injectLeadGeocodeQueue(
      LeadUpdater instance, LeadGeocodeQueue leadGeocodeQueue) {
    instance.leadGeocodeQueue = leadGeocodeQueue;
  }

  public static void injectFormSubmissionState(
      LeadUpdater instance, LeadFormSubmissionState formSubmissionState) {
    instance.formSubmissionState = formSubmissionState;
  }
}
