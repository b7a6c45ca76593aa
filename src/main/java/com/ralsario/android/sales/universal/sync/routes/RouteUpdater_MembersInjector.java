/*
 * Generated Dagger injector for RouteUpdater. The static create method wraps a provider for the
 * data-layer service, and injectMembers passes whatever that provider returns to the static
 * setter.
 */
package com.ralsario.android.sales.universal.sync.routes;

import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets ralsaRioService by direct field assignment, so that field must stay non-private. The
 * provider is asked once per injected instance.
 */
public final class RouteUpdater_MembersInjector implements MembersInjector<RouteUpdater> {
  private final Provider<RalsaRioService> ralsaRioServiceProvider;

  public RouteUpdater_MembersInjector(Provider<RalsaRioService> ralsaRioServiceProvider) {
    this.ralsaRioServiceProvider = ralsaRioServiceProvider;
  }

  @Override
  public void injectMembers(RouteUpdater instance) {
    injectRalsaRioService(instance, ralsaRioServiceProvider.get());
  }

  public static MembersInjector<RouteUpdater> create(
      Provider<RalsaRioService> ralsaRioServiceProvider) {
    return new RouteUpdater_MembersInjector(ralsaRioServiceProvider);
  }

  /**
   * Can also be called directly with an already obtained service, in which case no provider is
   * involved.
   */
  public static void injectRalsaRioService(RouteUpdater instance, RalsaRioService ralsaRioService) {
    instance.ralsaRioService = ralsaRioService;
  }
}
