/*
 * Assembles the OkHttpClient by handing three values to NetworkModule: the Cache, the headers
 * Interceptor and the Authenticator. Each comes from its own provider and is resolved in that
 * order every time get() runs, so requesting a client can trigger the cache, interceptor and
 * authenticator providers in turn. The result has the OkHttpClient type that the lead file
 * downloader factory takes.
 */
package com.ralsario.android.injection.modules;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesOkHttpClient$app_prodReleaseFactory implements Factory<OkHttpClient> {
  /**
   * Shared Cache source; the same Cache type also feeds the Volley stack factory.
   */
  private final Provider<Cache> cacheProvider;

  /**
   * Supplies the general Interceptor; which interceptor arrives depends on how the component binds
   * that type.
   */
  private final Provider<Interceptor> headersInterceptorProvider;

  /**
   * Supplies OkHttp's Authenticator interface rather than the concrete authenticator class.
   */
  private final Provider<Authenticator> authenticatorProvider;

  public NetworkModule_ProvidesOkHttpClient$app_prodReleaseFactory(Provider<Cache> cacheProvider, Provider<Interceptor> headersInterceptorProvider, Provider<Authenticator> authenticatorProvider) {
    this.cacheProvider = cacheProvider;
    this.headersInterceptorProvider = headersInterceptorProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments are evaluated left to right, so a failure creating the Cache stops before the
    // interceptor or authenticator is requested.
    return providesOkHttpClient$app_prodRelease(cacheProvider.get(), headersInterceptorProvider.get(), authenticatorProvider.get());
  }

  public static NetworkModule_ProvidesOkHttpClient$app_prodReleaseFactory create(Provider<Cache> cacheProvider, Provider<Interceptor> headersInterceptorProvider, Provider<Authenticator> authenticatorProvider) {
    return new NetworkModule_ProvidesOkHttpClient$app_prodReleaseFactory(cacheProvider, headersInterceptorProvider, authenticatorProvider);
  }

  /**
   * Parameter order must match the module method: cache, then interceptor, then authenticator. A
   * null client throws NullPointerException.
   */
  public static OkHttpClient providesOkHttpClient$app_prodRelease(Cache cache, Interceptor headersInterceptor, Authenticator authenticator) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesOkHttpClient$app_prodRelease(cache, headersInterceptor, authenticator));
  }
}
