/*
 * Supplies a Retrofit.Builder built by UserServiceModule.INSTANCE from a Gson and an OkHttpClient,
 * unlike the default builder factory, which passes only a Gson. get() resolves both providers and
 * hands the values to the static providesServicesRetrofitBuilder$app_prodRelease, which forbids a
 * null result.
 */
package com.ralsario.android.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit.Builder;

public final class UserServiceModule_ProvidesServicesRetrofitBuilder$app_prodReleaseFactory implements Factory<Builder> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public UserServiceModule_ProvidesServicesRetrofitBuilder$app_prodReleaseFactory(
      Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Builder get() {
    // Gson is fetched before the client, and both are fetched again on each call because nothing
    // is cached here.
    return providesServicesRetrofitBuilder$app_prodRelease(gsonProvider.get(), clientProvider.get());
  }

  public static UserServiceModule_ProvidesServicesRetrofitBuilder$app_prodReleaseFactory create(
      Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new UserServiceModule_ProvidesServicesRetrofitBuilder$app_prodReleaseFactory(gsonProvider, clientProvider);
  }

  public static Builder providesServicesRetrofitBuilder$app_prodRelease(Gson gson,
      OkHttpClient client) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesServicesRetrofitBuilder$app_prodRelease(gson, client));
  }
}
