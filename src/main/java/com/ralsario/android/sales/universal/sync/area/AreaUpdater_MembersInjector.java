/*
 * Supplies an AreaUpdater with its RalsaRioService. create wraps a provider, and each
 * injectMembers call takes one value from that provider and writes it into the instance through
 * injectMRalsaRioService.
 */
package com.ralsario.android.sales.universal.sync.area;

import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AreaUpdater_MembersInjector implements MembersInjector<AreaUpdater> {
  private final Provider<RalsaRioService> mRalsaRioServiceProvider;

  public AreaUpdater_MembersInjector(Provider<RalsaRioService> mRalsaRioServiceProvider) {
    this.mRalsaRioServiceProvider = mRalsaRioServiceProvider;
  }

  public static MembersInjector<AreaUpdater> create(Provider<RalsaRioService> mRalsaRioServiceProvider) {
    return new AreaUpdater_MembersInjector(mRalsaRioServiceProvider);
  }

  @Override
  public void injectMembers(AreaUpdater instance) {
    // The provider is asked on every call, so whether instances share one service depends on how
    // that provider is bound.
    injectMRalsaRioService(instance, mRalsaRioServiceProvider.get());
  }

  /**
   * Injects the mRalsaRioService member.
   */
  public static void injectMRalsaRioService(AreaUpdater instance,
      RalsaRioService mRalsaRioService) {
    // This is a direct field write, so mRalsaRioService must stay non-private and visible from
    // this package.
    instance.mRalsaRioService = mRalsaRioService;
  }
}
