/*
 * Creates the concrete RalsaRioAuthenticator from the logged-in subject via NetworkModule; the
 * Authenticator factory in this package takes a Provider of this type and exposes it as OkHttp's
 * Authenticator.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.auth.LoggedInSubject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesRalsaRioAuthenticator$app_prodReleaseFactory implements Factory<RalsaRioAuthenticator> {
  /**
   * The subject source; it is consulted on each get(), not captured when the factory is built.
   */
  private final Provider<LoggedInSubject> loggedInSubjectProvider;

  public NetworkModule_ProvidesRalsaRioAuthenticator$app_prodReleaseFactory(Provider<LoggedInSubject> loggedInSubjectProvider) {
    this.loggedInSubjectProvider = loggedInSubjectProvider;
  }

  @Override
  public RalsaRioAuthenticator get() {
    // Each authenticator is built around the LoggedInSubject that the provider returns at that
    // moment.
    return providesRalsaRioAuthenticator$app_prodRelease(loggedInSubjectProvider.get());
  }

  public static NetworkModule_ProvidesRalsaRioAuthenticator$app_prodReleaseFactory create(Provider<LoggedInSubject> loggedInSubjectProvider) {
    return new NetworkModule_ProvidesRalsaRioAuthenticator$app_prodReleaseFactory(loggedInSubjectProvider);
  }

  /**
   * Reached through NetworkModule's static INSTANCE; a null authenticator throws
   * NullPointerException.
   */
  public static RalsaRioAuthenticator providesRalsaRioAuthenticator$app_prodRelease(LoggedInSubject loggedInSubject) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesRalsaRioAuthenticator$app_prodRelease(loggedInSubject));
  }
}
