/*
 * Injects a connectivity service and a headers object into a learning management fragment by
 * assigning its fields directly. create builds an injector around two providers. injectMembers
 * asks each provider for a value on every call and passes it to the matching static inject method,
 * connectivity first and headers second. The static methods can also be called alone to set one
 * field with a given value.
 */
package com.ralsario.android.sales.universal.features.learningmanagement;

import com.ralsario.android.services.InternetConnectivityService;
import com.ralsario.android.services.api.RalsaRioHeaders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LearningManagementFragment_MembersInjector implements MembersInjector<LearningManagementFragment> {
  private final Provider<InternetConnectivityService> connectivityServiceProvider;

  private final Provider<RalsaRioHeaders> ralsaRioHeadersProvider;

  public LearningManagementFragment_MembersInjector(
      Provider<InternetConnectivityService> connectivityServiceProvider,
      Provider<RalsaRioHeaders> ralsaRioHeadersProvider) {
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.ralsaRioHeadersProvider = ralsaRioHeadersProvider;
  }

  public static MembersInjector<LearningManagementFragment> create(
      Provider<InternetConnectivityService> connectivityServiceProvider,
      Provider<RalsaRioHeaders> ralsaRioHeadersProvider) {
    return new LearningManagementFragment_MembersInjector(connectivityServiceProvider, ralsaRioHeadersProvider);
  }

  /**
   * Nothing is cached here. Each call fetches from both providers, so whether the fragment gets a
   * shared or a fresh instance depends on how those providers are built.
   */
  @Override
  public void injectMembers(LearningManagementFragment instance) {
    injectConnectivityService(instance, connectivityServiceProvider.get());
    injectRalsaRioHeaders(instance, ralsaRioHeadersProvider.get());
  }

  /**
   * Writes the field directly, which requires that field to be visible to this class from the same
   * package rather than private.
   */
  public static void injectConnectivityService(LearningManagementFragment instance,
      InternetConnectivityService connectivityService) {
    instance.connectivityService = connectivityService;
  }

  public static void injectRalsaRioHeaders(LearningManagementFragment instance,
      RalsaRioHeaders ralsaRioHeaders) {
    instance.ralsaRioHeaders = ralsaRioHeaders;
  }
}
