/*
 * Sets the injected ServiceCalls field on a SalesMaterialSyncAdapter. Each injectMembers call
 * takes a fresh value from the provider and writes it straight into the adapter's package-visible
 * field.
 */
package com.ralsario.android.sales.universal.sync.salesmaterials;

import com.ralsario.android.sales.universal.srs.ServiceCalls;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SalesMaterialSyncAdapter_MembersInjector implements MembersInjector<SalesMaterialSyncAdapter> {
  private final Provider<ServiceCalls> mServiceCallsProvider;

  public SalesMaterialSyncAdapter_MembersInjector(Provider<ServiceCalls> mServiceCallsProvider) {
    this.mServiceCallsProvider = mServiceCallsProvider;
  }

  public static MembersInjector<SalesMaterialSyncAdapter> create(
      Provider<ServiceCalls> mServiceCallsProvider) {
    return new SalesMaterialSyncAdapter_MembersInjector(mServiceCallsProvider);
  }

  @Override
  public void injectMembers(SalesMaterialSyncAdapter instance) {
    injectMServiceCalls(instance, mServiceCallsProvider.get());
  }

  public static void injectMServiceCalls(
      SalesMaterialSyncAdapter instance, ServiceCalls mServiceCalls) {
    // This is a direct field write, so the adapter's field must stay non-private and in this
    // package.
    instance.mServiceCalls = mServiceCalls;
  }
}
