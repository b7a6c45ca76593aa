/*
 * Dagger members injector for NewsUpdater. It keeps a RalsaRioService provider, and each
 * injectMembers call takes one instance from it and assigns it to the updater's ralsaRioService
 * field. create builds the same injector from a provider.
 */
package com.ralsario.android.sales.universal.sync.news;

import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewsUpdater_MembersInjector implements MembersInjector<NewsUpdater> {
  private final Provider<RalsaRioService> ralsaRioServiceProvider;

  public NewsUpdater_MembersInjector(Provider<RalsaRioService> ralsaRioServiceProvider) {
    this.ralsaRioServiceProvider = ralsaRioServiceProvider;
  }

  public static MembersInjector<NewsUpdater> create(
      Provider<RalsaRioService> ralsaRioServiceProvider) {
    return new NewsUpdater_MembersInjector(ralsaRioServiceProvider);
  }

  @Override
  public void injectMembers(NewsUpdater instance) {
    // get is called once for each injected updater, not once when the injector is built.
    injectRalsaRioService(instance, ralsaRioServiceProvider.get());
  }

  public static void injectRalsaRioService(NewsUpdater instance,
      RalsaRioService ralsaRioService) {
    // Direct assignment requires NewsUpdater.ralsaRioService to stay non-private and visible
    // from this package.
    instance.ralsaRioService = ralsaRioService;
  }
}
