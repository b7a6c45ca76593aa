/*
 * Supplies a Retrofit.Builder for injection: get() takes a Gson from its provider and hands it to
 * UserServiceModule.INSTANCE, whose result must not be null.
 */
package com.ralsario.android.injection.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit.Builder;

public final class UserServiceModule_ProvidesDefaultRetrofitBuilder$app_prodReleaseFactory implements Factory<Builder> {
  private final Provider<Gson> gsonProvider;

  public UserServiceModule_ProvidesDefaultRetrofitBuilder$app_prodReleaseFactory(
      Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Builder get() {
    // No result is kept here, so every get() fetches Gson again and calls the module method again.
    return providesDefaultRetrofitBuilder$app_prodRelease(gsonProvider.get());
  }

  public static UserServiceModule_ProvidesDefaultRetrofitBuilder$app_prodReleaseFactory create(
      Provider<Gson> gsonProvider) {
    return new UserServiceModule_ProvidesDefaultRetrofitBuilder$app_prodReleaseFactory(gsonProvider);
  }

  public static Builder providesDefaultRetrofitBuilder$app_prodRelease(Gson gson) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesDefaultRetrofitBuilder$app_prodRelease(gson));
  }
}
