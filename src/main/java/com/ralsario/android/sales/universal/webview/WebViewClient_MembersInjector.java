/*
 * Sets three dependencies on a WebViewClient by assigning its fields directly from Dagger
 * providers. The constructor and the static create method only store the providers, so nothing is
 * fetched until injectMembers runs. Then get() is called on each provider in a fixed order:
 * headers, logged-in subject, authenticator. Each result is handed to a public static setter,
 * which can also set a single field without an injector instance.
 */
package com.ralsario.android.sales.universal.webview;

import com.ralsario.android.injection.modules.RalsaRioAuthenticator;
import com.ralsario.android.sales.universal.auth.LoggedInSubject;
import com.ralsario.android.services.api.RalsaRioHeaders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebViewClient_MembersInjector implements MembersInjector<WebViewClient> {
  private final Provider<RalsaRioHeaders> ralsaRioHeadersProvider;

  private final Provider<LoggedInSubject> loggedInSubjectProvider;

  private final Provider<RalsaRioAuthenticator> ralsaRioAuthenticatorProvider;

  public WebViewClient_MembersInjector(Provider<RalsaRioHeaders> ralsaRioHeadersProvider,
      Provider<LoggedInSubject> loggedInSubjectProvider,
      Provider<RalsaRioAuthenticator> ralsaRioAuthenticatorProvider) {
    this.ralsaRioHeadersProvider = ralsaRioHeadersProvider;
    this.loggedInSubjectProvider = loggedInSubjectProvider;
    this.ralsaRioAuthenticatorProvider = ralsaRioAuthenticatorProvider;
  }

  public static MembersInjector<WebViewClient> create(
      Provider<RalsaRioHeaders> ralsaRioHeadersProvider,
      Provider<LoggedInSubject> loggedInSubjectProvider,
      Provider<RalsaRioAuthenticator> ralsaRioAuthenticatorProvider) {
    return new WebViewClient_MembersInjector(ralsaRioHeadersProvider, loggedInSubjectProvider, ralsaRioAuthenticatorProvider);
  }

  @Override
  public void injectMembers(WebViewClient instance) {
    // Each get() runs at injection time, not at construction, so a provider that builds lazily is
    // first asked here.
    injectRalsaRioHeaders(instance, ralsaRioHeadersProvider.get());
    injectLoggedInSubject(instance, loggedInSubjectProvider.get());
    injectRalsaRioAuthenticator(instance, ralsaRioAuthenticatorProvider.get());
  }

  public static void injectRalsaRioHeaders(WebViewClient instance,
      RalsaRioHeaders ralsaRioHeaders) {
    // Writes the field directly, so WebViewClient must keep ralsaRioHeaders non-private and
    // visible within this package, as it must for the other two fields.
    instance.ralsaRioHeaders = ralsaRioHeaders;
  }

  public static void injectLoggedInSubject(WebViewClient instance, LoggedInSubject loggedInSubject) {
    instance.loggedInSubject = loggedInSubject;
  }

  public static void injectRalsaRioAuthenticator(WebViewClient instance,
      RalsaRioAuthenticator ralsaRioAuthenticator) {
    instance.ralsaRioAuthenticator = ralsaRioAuthenticator;
  }
}
