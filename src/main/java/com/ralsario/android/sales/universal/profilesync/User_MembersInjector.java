/*
 * Dagger members injector that fills a User's retrofit and apiEndpoint fields from two providers.
 * injectMembers asks each provider for a value on every call, Retrofit builder first. The static
 * inject methods assign a single field directly, so callers can set one field on its own.
 */
package com.ralsario.android.sales.universal.profilesync;

import com.ralsario.android.services.api.ApiEndpoint;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class User_MembersInjector implements MembersInjector<User> {
  private final Provider<Retrofit.Builder> retrofitProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  public User_MembersInjector(Provider<Retrofit.Builder> retrofitProvider,
      Provider<ApiEndpoint> apiEndpointProvider) {
    this.retrofitProvider = retrofitProvider;
    this.apiEndpointProvider = apiEndpointProvider;
  }

  public static MembersInjector<User> create(Provider<Retrofit.Builder> retrofitProvider,
      Provider<ApiEndpoint> apiEndpointProvider) {
    return new User_MembersInjector(retrofitProvider, apiEndpointProvider);
  }

  @Override
  public void injectMembers(User instance) {
    injectRetrofit(instance, retrofitProvider.get());
    injectApiEndpoint(instance, apiEndpointProvider.get());
  }

  /**
   * The Named qualifier selects which Retrofit builder binding supplies this field.
   */
  @Named("RetrofitBuilder")
  public static void injectRetrofit(User instance, Retrofit.Builder retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectApiEndpoint(User instance, ApiEndpoint apiEndpoint) {
    instance.apiEndpoint = apiEndpoint;
  }
}
