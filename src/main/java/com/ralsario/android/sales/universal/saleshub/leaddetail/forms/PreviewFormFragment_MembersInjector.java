/*
 * Puts an ApiEndpoint into PreviewFormFragment's apiEndpoint field. The constructor and create
 * only keep the Provider. injectMembers asks it for one value per call and hands that value to the
 * static setter. The setter assigns the field directly, so the field must stay visible to this
 * package.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms;

import com.ralsario.android.services.api.ApiEndpoint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreviewFormFragment_MembersInjector implements MembersInjector<PreviewFormFragment> {
  private final Provider<ApiEndpoint> apiEndpointProvider;

  public PreviewFormFragment_MembersInjector(Provider<ApiEndpoint> apiEndpointProvider) {
    this.apiEndpointProvider = apiEndpointProvider;
  }

  public static MembersInjector<PreviewFormFragment> create(Provider<ApiEndpoint> apiEndpointProvider) {
    return new PreviewFormFragment_MembersInjector(apiEndpointProvider);
  }

  @Override
  public void injectMembers(PreviewFormFragment instance) {
    injectApiEndpoint(instance, apiEndpointProvider.get());
  }

  public static void injectApiEndpoint(PreviewFormFragment instance, ApiEndpoint apiEndpoint) {
    instance.apiEndpoint = apiEndpoint;
  }
}
