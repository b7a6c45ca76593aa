/*
 * Dagger members injector that fills Company's serviceCalls field. injectMembers asks the provider
 * for a ServiceCalls on each call and assigns it through the static injectServiceCalls, which can
 * also be called directly with a ready instance.
 */
package com.ralsario.android.sales.universal.profilesync;

import com.ralsario.android.sales.universal.srs.ServiceCalls;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Company_MembersInjector implements MembersInjector<Company> {
  private final Provider<ServiceCalls> serviceCallsProvider;

  public Company_MembersInjector(Provider<ServiceCalls> serviceCallsProvider) {
    this.serviceCallsProvider = serviceCallsProvider;
  }

  public static MembersInjector<Company> create(Provider<ServiceCalls> serviceCallsProvider) {
    return new Company_MembersInjector(serviceCallsProvider);
  }

  @Override
  public void injectMembers(Company instance) {
    injectServiceCalls(instance, serviceCallsProvider.get());
  }

  public static void injectServiceCalls(Company instance, ServiceCalls serviceCalls) {
    // This is a direct field write, so the field must be visible from this package.
    instance.serviceCalls = serviceCalls;
  }
}
