/*
 * Fills the two injected fields of LeadSyncAdapterMigrationHelper. create stores one provider for
 * LeadGeocodeQueue and one for ServiceCalls, and injectMembers takes a value from each and writes
 * it straight into the helper through the two static inject methods.
 */
package com.ralsario.android.sales.universal.sync.leads;

import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadSyncAdapter_LeadSyncAdapterMigrationHelper_MembersInjector implements MembersInjector<LeadSyncAdapter.LeadSyncAdapterMigrationHelper> {
  private final Provider<LeadGeocodeQueue> mLeadGeocodeQueueProvider;

  private final Provider<ServiceCalls> mServiceCallsProvider;

  public LeadSyncAdapter_LeadSyncAdapterMigrationHelper_MembersInjector(
      Provider<LeadGeocodeQueue> mLeadGeocodeQueueProvider,
      Provider<ServiceCalls> mServiceCallsProvider) {
    this.mLeadGeocodeQueueProvider = mLeadGeocodeQueueProvider;
    this.mServiceCallsProvider = mServiceCallsProvider;
  }

  public static MembersInjector<LeadSyncAdapter.LeadSyncAdapterMigrationHelper> create(
      Provider<LeadGeocodeQueue> mLeadGeocodeQueueProvider,
      Provider<ServiceCalls> mServiceCallsProvider) {
    return new LeadSyncAdapter_LeadSyncAdapterMigrationHelper_MembersInjector(
        mLeadGeocodeQueueProvider, mServiceCallsProvider);
  }

  /**
   * Fills both fields in one call; until then a helper's mLeadGeocodeQueue and mServiceCalls stay
   * null.
   */
  @Override
  public void injectMembers(LeadSyncAdapter.LeadSyncAdapterMigrationHelper instance) {
    injectMLeadGeocodeQueue(instance, mLeadGeocodeQueueProvider.get());
    injectMServiceCalls(instance, mServiceCallsProvider.get());
  }

  /**
   * These are direct field writes, so the helper's fields must stay non-private within this
   * package. The static form lets a caller set one field without going through a provider.
   */
  public static void injectMLeadGeocodeQueue(
      LeadSyncAdapter.LeadSyncAdapterMigrationHelper instance,
      LeadGeocodeQueue mLeadGeocodeQueue) {
    instance.mLeadGeocodeQueue = mLeadGeocodeQueue;
  }

  public static void injectMServiceCalls(
      LeadSyncAdapter.LeadSyncAdapterMigrationHelper instance,
      ServiceCalls mServiceCalls) {
    instance.mServiceCalls = mServiceCalls;
  }
}
