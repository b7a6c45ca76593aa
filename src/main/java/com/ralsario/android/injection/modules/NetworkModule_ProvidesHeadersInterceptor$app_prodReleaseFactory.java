/*
 * Turns RalsaRioHeaders into an OkHttp Interceptor via NetworkModule. The OkHttpClient factory
 * asks for the general Interceptor type, and this factory supplies it built from the headers
 * object. Headers are resolved only when get() runs.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.services.api.RalsaRioHeaders;
import okhttp3.Interceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesHeadersInterceptor$app_prodReleaseFactory implements Factory<Interceptor> {
  /**
   * Held as a provider, so no headers object exists until an interceptor is actually requested.
   */
  private final Provider<RalsaRioHeaders> headersProvider;

  public NetworkModule_ProvidesHeadersInterceptor$app_prodReleaseFactory(Provider<RalsaRioHeaders> headersProvider) {
    this.headersProvider = headersProvider;
  }

  @Override
  public Interceptor get() {
    // Headers are fetched from the provider each time, so each new interceptor gets whatever that
    // provider returns at that moment.
    return providesHeadersInterceptor$app_prodRelease(headersProvider.get());
  }

  public static NetworkModule_ProvidesHeadersInterceptor$app_prodReleaseFactory create(Provider<RalsaRioHeaders> headersProvider) {
    return new NetworkModule_ProvidesHeadersInterceptor$app_prodReleaseFactory(headersProvider);
  }

  /**
   * Reached through NetworkModule's static INSTANCE; a null interceptor throws
   * NullPointerException.
   */
  public static Interceptor providesHeadersInterceptor$app_prodRelease(RalsaRioHeaders headers) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesHeadersInterceptor$app_prodRelease(headers));
  }
}
