/*
 * Exposes a RalsaRioAuthenticator under OkHttp's general Authenticator type by passing it through
 * NetworkModule. The OkHttpClient factory takes a Provider of Authenticator, so this lets it
 * depend on the interface rather than the concrete class. The concrete authenticator is resolved
 * only when get() runs.
 */
package com.ralsario.android.injection.modules;

import okhttp3.Authenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesAuthenticator$app_prodReleaseFactory implements Factory<Authenticator> {
  /**
   * Source of the concrete authenticator; its value is requested on every get(), not at
   * construction.
   */
  private final Provider<RalsaRioAuthenticator> ralsaRioAuthenticatorProvider;

  public NetworkModule_ProvidesAuthenticator$app_prodReleaseFactory(Provider<RalsaRioAuthenticator> ralsaRioAuthenticatorProvider) {
    this.ralsaRioAuthenticatorProvider = ralsaRioAuthenticatorProvider;
  }

  @Override
  public Authenticator get() {
    // Resolving the concrete authenticator happens before the module call, so a failure there
    // stops the adaptation.
    return providesAuthenticator$app_prodRelease(ralsaRioAuthenticatorProvider.get());
  }

  public static NetworkModule_ProvidesAuthenticator$app_prodReleaseFactory create(Provider<RalsaRioAuthenticator> ralsaRioAuthenticatorProvider) {
    return new NetworkModule_ProvidesAuthenticator$app_prodReleaseFactory(ralsaRioAuthenticatorProvider);
  }

  /**
   * The module is reached through its static INSTANCE, so no module object is passed in, unlike
   * the AppModule factories; a null result throws NullPointerException.
   */
  public static Authenticator providesAuthenticator$app_prodRelease(RalsaRioAuthenticator ralsaRioAuthenticator) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesAuthenticator$app_prodRelease(ralsaRioAuthenticator));
  }
}
