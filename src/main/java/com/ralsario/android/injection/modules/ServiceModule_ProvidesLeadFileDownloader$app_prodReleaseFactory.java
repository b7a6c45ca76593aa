/*
 * Builds the LeadFileDownloader by passing three inputs to ServiceModule: the Application, an
 * OkHttpClient and the ApiEndpoint. Each input comes from its own provider and is resolved only
 * when get() runs, so requesting a downloader also triggers building the HTTP client and endpoint
 * through their providers at that point. Nothing is cached between calls.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.services.LeadFileDownloader;
import com.ralsario.android.services.api.ApiEndpoint;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesLeadFileDownloader$app_prodReleaseFactory implements Factory<LeadFileDownloader> {
  /**
   * Application source for the downloader; queried once per downloader built.
   */
  private final Provider<Application> appProvider;

  /**
   * Supplies the OkHttpClient type that the OkHttpClient factory produces.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * Endpoint source, the same type the DirectionsAPIHelper factory uses.
   */
  private final Provider<ApiEndpoint> apiEndpointProvider;

  public ServiceModule_ProvidesLeadFileDownloader$app_prodReleaseFactory(Provider<Application> appProvider, Provider<OkHttpClient> httpClientProvider, Provider<ApiEndpoint> apiEndpointProvider) {
    this.appProvider = appProvider;
    this.httpClientProvider = httpClientProvider;
    this.apiEndpointProvider = apiEndpointProvider;
  }

  @Override
  public LeadFileDownloader get() {
    // Arguments are evaluated left to right, Application first, then the HTTP client, then the
    // endpoint; an exception from any one stops the rest.
    return providesLeadFileDownloader$app_prodRelease(appProvider.get(), httpClientProvider.get(), apiEndpointProvider.get());
  }

  public static ServiceModule_ProvidesLeadFileDownloader$app_prodReleaseFactory create(Provider<Application> appProvider, Provider<OkHttpClient> httpClientProvider, Provider<ApiEndpoint> apiEndpointProvider) {
    return new ServiceModule_ProvidesLeadFileDownloader$app_prodReleaseFactory(appProvider, httpClientProvider, apiEndpointProvider);
  }

  /**
   * Argument order mirrors the module method; a null downloader throws NullPointerException.
   */
  public static LeadFileDownloader providesLeadFileDownloader$app_prodRelease(Application app, OkHttpClient httpClient, ApiEndpoint apiEndpoint) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesLeadFileDownloader$app_prodRelease(app, httpClient, apiEndpoint));
  }
}
