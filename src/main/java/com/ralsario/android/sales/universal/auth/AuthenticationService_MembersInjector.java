/*
 * Sets the ServiceCalls field of an AuthenticationService from its provider. injectMembers asks
 * the provider for a new value on every call and passes it to the static setter. The setter
 * assigns the field directly and can also be used alone to put in a test value.
 */
package com.ralsario.android.sales.universal.auth;

import com.ralsario.android.sales.universal.srs.ServiceCalls;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticationService_MembersInjector implements MembersInjector<AuthenticationService> {
  private final Provider<ServiceCalls> serviceCallsProvider;

  public AuthenticationService_MembersInjector(Provider<ServiceCalls> serviceCallsProvider) {
    this.serviceCallsProvider = serviceCallsProvider;
  }

  public static MembersInjector<AuthenticationService> create(Provider<ServiceCalls> serviceCallsProvider) {
    return new AuthenticationService_MembersInjector(serviceCallsProvider);
  }

  @Override
  public void injectMembers(AuthenticationService instance) {
    injectServiceCalls(instance, serviceCallsProvider.get());
  }

  public static void injectServiceCalls(AuthenticationService instance, ServiceCalls serviceCalls) {
    instance.serviceCalls = serviceCalls;
  }
}
