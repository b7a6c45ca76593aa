/*
 * Dagger member injector for the settings preferences fragment: injectMembers pulls an ApiEndpoint
 * from the provider held since construction and writes it straight into the fragment's apiEndpoint
 * field.
 */
package com.ralsario.android.sales.universal.settings;

import com.ralsario.android.services.api.ApiEndpoint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_PrefsFragment_MembersInjector implements MembersInjector<SettingsActivity.PrefsFragment> {
  private final Provider<ApiEndpoint> apiEndpointProvider;

  public SettingsActivity_PrefsFragment_MembersInjector(
      Provider<ApiEndpoint> apiEndpointProvider) {
    this.apiEndpointProvider = apiEndpointProvider;
  }

  public static MembersInjector<SettingsActivity.PrefsFragment> create(
      Provider<ApiEndpoint> apiEndpointProvider) {
    return new SettingsActivity_PrefsFragment_MembersInjector(apiEndpointProvider);
  }

  @Override
  public void injectMembers(SettingsActivity.PrefsFragment instance) {
    injectApiEndpoint(instance, apiEndpointProvider.get());
  }

  public static void injectApiEndpoint(SettingsActivity.PrefsFragment instance,
      ApiEndpoint apiEndpoint) {
    // Callers that already hold an endpoint can use this static form and skip the provider; it
    // assigns the field directly and checks nothing.
    instance.apiEndpoint = apiEndpoint;
  }
}
