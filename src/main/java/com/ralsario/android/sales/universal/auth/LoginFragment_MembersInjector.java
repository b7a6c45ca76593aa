/*
 * Fills a LoginFragment's login manager, service calls and API endpoint fields from three
 * providers. create() and the constructor only store the providers. Each injectMembers call
 * fetches one value from each provider, in field order, and hands it to a static setter that
 * assigns the fragment field directly. The setters are public and static, so one field can be set
 * without the others, for instance with a fake in a test.
 */
package com.ralsario.android.sales.universal.auth;

import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.services.api.ApiEndpoint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<ServiceCalls> serviceCallsProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  public LoginFragment_MembersInjector(Provider<LoginManager> loginManagerProvider,
      Provider<ServiceCalls> serviceCallsProvider,
      Provider<ApiEndpoint> apiEndpointProvider) {
    this.loginManagerProvider = loginManagerProvider;
    this.serviceCallsProvider = serviceCallsProvider;
    this.apiEndpointProvider = apiEndpointProvider;
  }

  public static MembersInjector<LoginFragment> create(Provider<LoginManager> loginManagerProvider,
      Provider<ServiceCalls> serviceCallsProvider,
      Provider<ApiEndpoint> apiEndpointProvider) {
    return new LoginFragment_MembersInjector(loginManagerProvider, serviceCallsProvider, apiEndpointProvider);
  }

  /**
   * A provider that throws stops the sequence, so the later fields stay unset while the earlier
   * ones keep their new values.
   */
  @Override
  public void injectMembers(LoginFragment instance) {
    injectLoginManager(instance, loginManagerProvider.get());
    injectServiceCalls(instance, serviceCallsProvider.get());
    injectApiEndpoint(instance, apiEndpointProvider.get());
  }

  public static void injectLoginManager(LoginFragment instance, LoginManager loginManager) {
    instance.loginManager = loginManager;
  }

  public static void injectServiceCalls(LoginFragment instance, ServiceCalls serviceCalls) {
    instance.serviceCalls = serviceCalls;
  }

  public static void injectApiEndpoint(LoginFragment instance, ApiEndpoint apiEndpoint) {
    instance.apiEndpoint = apiEndpoint;
  }
}
