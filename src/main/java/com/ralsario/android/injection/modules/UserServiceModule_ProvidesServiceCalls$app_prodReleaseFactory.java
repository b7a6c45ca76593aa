/*
 * Supplies ServiceCalls by combining a Volley BaseHttpStack, an ApiEndpoint, the Application, an
 * AccountWrapper and a LoggedInSubject in UserServiceModule.INSTANCE. The five providers are
 * stored at construction and not touched until get(). get() resolves them in parameter order and
 * passes the values to the static providesServiceCalls$app_prodRelease. That static method rejects
 * a null result with NullPointerException and can be called directly when the five values are
 * already at hand.
 */
package com.ralsario.android.injection.modules;

import com.android.volley.toolbox.BaseHttpStack;
import com.ralsario.android.sales.universal.AccountWrapper;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.auth.LoggedInSubject;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.services.api.ApiEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserServiceModule_ProvidesServiceCalls$app_prodReleaseFactory implements Factory<ServiceCalls> {
  private final Provider<BaseHttpStack> httpStackProvider;

  private final Provider<ApiEndpoint> apiEndpointProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AccountWrapper> accountWrapperProvider;

  private final Provider<LoggedInSubject> loggedInSubjectProvider;

  public UserServiceModule_ProvidesServiceCalls$app_prodReleaseFactory(
      Provider<BaseHttpStack> httpStackProvider, Provider<ApiEndpoint> apiEndpointProvider,
      Provider<Application> applicationProvider,
      Provider<AccountWrapper> accountWrapperProvider,
      Provider<LoggedInSubject> loggedInSubjectProvider) {
    // These assignments only keep the providers, so no dependency is created while the factory is
    // being built; the inputs need to be producible only once get() is called.
    this.httpStackProvider = httpStackProvider;
    this.apiEndpointProvider = apiEndpointProvider;
    this.applicationProvider = applicationProvider;
    this.accountWrapperProvider = accountWrapperProvider;
    this.loggedInSubjectProvider = loggedInSubjectProvider;
  }

  @Override
  public ServiceCalls get() {
    // Every call re-runs all five provider lookups, the http stack first and the logged-in subject
    // last, then calls the module again, since this class keeps no ServiceCalls.
    return providesServiceCalls$app_prodRelease(httpStackProvider.get(), apiEndpointProvider.get(), applicationProvider.get(), accountWrapperProvider.get(), loggedInSubjectProvider.get());
  }

  public static UserServiceModule_ProvidesServiceCalls$app_prodReleaseFactory create(
      Provider<BaseHttpStack> httpStackProvider, Provider<ApiEndpoint> apiEndpointProvider,
      Provider<Application> applicationProvider,
      Provider<AccountWrapper> accountWrapperProvider,
      Provider<LoggedInSubject> loggedInSubjectProvider) {
    return new UserServiceModule_ProvidesServiceCalls$app_prodReleaseFactory(httpStackProvider, apiEndpointProvider, applicationProvider, accountWrapperProvider, loggedInSubjectProvider);
  }

  public static ServiceCalls providesServiceCalls$app_prodRelease(BaseHttpStack httpStack,
      ApiEndpoint apiEndpoint, Application application, AccountWrapper accountWrapper,
      LoggedInSubject loggedInSubject) {
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesServiceCalls$app_prodRelease(httpStack, apiEndpoint, application, accountWrapper, loggedInSubject));
  }
}
