/*
 * Writes an ApiEndpoint from its Provider into LeadFormFragment's apiEndpoint field. The provider
 * is stored by the constructor or create and is only asked for a value when injectMembers runs,
 * once per call. The static setter assigns the field directly, so the field must stay visible to
 * this package.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms;

import com.ralsario.android.services.api.ApiEndpoint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadFormFragment_MembersInjector implements MembersInjector<LeadFormFragment> {
  private final Provider<ApiEndpoint> apiEndpointProvider;

  public LeadFormFragment_MembersInjector(Provider<ApiEndpoint> apiEndpointProvider) {
    this.apiEndpointProvider = apiEndpointProvider;
  }

  public static MembersInjector<LeadFormFragment> create(Provider<ApiEndpoint> apiEndpointProvider) {
    return new LeadFormFragment_MembersInjector(apiEndpointProvider);
  }

  @Override
  public void injectMembers(LeadFormFragment instance) {
    injectApiEndpoint(instance, apiEndpointProvider.get());
  }

  public static void injectApiEndpoint(LeadFormFragment instance, ApiEndpoint apiEndpoint) {
    instance.apiEndpoint = apiEndpoint;
  }
}
