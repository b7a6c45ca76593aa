/*
 * Fills the mRalsaRioService field of OrganizationUpdater from a Dagger provider. injectMembers
 * asks the provider for a service on each call and hands it to the static injectMRalsaRioService,
 * which sets the field.
 */
package com.ralsario.android.sales.universal.sync.organization;

import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrganizationUpdater_MembersInjector implements MembersInjector<OrganizationUpdater> {
  private final Provider<RalsaRioService> mRalsaRioServiceProvider;

  public OrganizationUpdater_MembersInjector(
      Provider<RalsaRioService> mRalsaRioServiceProvider) {
    this.mRalsaRioServiceProvider = mRalsaRioServiceProvider;
  }

  public static MembersInjector<OrganizationUpdater> create(
      Provider<RalsaRioService> mRalsaRioServiceProvider) {
    return new OrganizationUpdater_MembersInjector(mRalsaRioServiceProvider);
  }

  @Override
  public void injectMembers(OrganizationUpdater instance) {
    // Each injection calls get(); whether that returns a shared or a new service depends on how
    // the binding is scoped.
    injectMRalsaRioService(instance, mRalsaRioServiceProvider.get());
  }

  public static void injectMRalsaRioService(OrganizationUpdater instance,
      RalsaRioService mRalsaRioService) {
    // Assigns the field directly, which needs mRalsaRioService to be non-private and in this
    // package.
    instance.mRalsaRioService = mRalsaRioService;
  }
}
