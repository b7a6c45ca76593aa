/*
 * Dagger members injector that sets the mServiceCalls field of
 * LeadStatus.StaticServiceCallsInjector. injectMembers fetches a ServiceCalls from the provider on
 * every call and passes it to the static injectMServiceCalls, which assigns the field directly, so
 * that field must stay accessible from this package.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.srs.ServiceCalls;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadStatus_StaticServiceCallsInjector_MembersInjector implements MembersInjector<LeadStatus.StaticServiceCallsInjector> {
  private final Provider<ServiceCalls> mServiceCallsProvider;

  public LeadStatus_StaticServiceCallsInjector_MembersInjector(
      Provider<ServiceCalls> mServiceCallsProvider) {
    this.mServiceCallsProvider = mServiceCallsProvider;
  }

  public static MembersInjector<LeadStatus.StaticServiceCallsInjector> create(
      Provider<ServiceCalls> mServiceCallsProvider) {
    return new LeadStatus_StaticServiceCallsInjector_MembersInjector(mServiceCallsProvider);
  }

  @Override
  public void injectMembers(LeadStatus.StaticServiceCallsInjector instance) {
    injectMServiceCalls(instance, mServiceCallsProvider.get());
  }

  public static void injectMServiceCalls(LeadStatus.StaticServiceCallsInjector instance,
      ServiceCalls mServiceCalls) {
    instance.mServiceCalls = mServiceCalls;
  }
}
