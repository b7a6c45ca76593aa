/*
 * Supplies a RetrofitServiceBuilder by passing the Gson and OkHttpClient from its two providers to
 * ServiceModule's provider method. Both dependencies are fetched on every get(), and the result is
 * checked for null before it reaches the graph.
 */
package com.ralsario.android.injection.modules;

import com.google.gson.Gson;
import com.ralsario.android.util.RetrofitServiceBuilder;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesRetrofitServiceBuilderFactory implements Factory<RetrofitServiceBuilder> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public ServiceModule_ProvidesRetrofitServiceBuilderFactory(Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public RetrofitServiceBuilder get() {
    // gsonProvider is asked before clientProvider, since Java evaluates arguments left to right;
    // the factory itself keeps neither value between calls.
    return providesRetrofitServiceBuilder(gsonProvider.get(), clientProvider.get());
  }

  public static ServiceModule_ProvidesRetrofitServiceBuilderFactory create(Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new ServiceModule_ProvidesRetrofitServiceBuilderFactory(gsonProvider, clientProvider);
  }

  public static RetrofitServiceBuilder providesRetrofitServiceBuilder(Gson gson, OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesRetrofitServiceBuilder(gson, client));
  }
}
