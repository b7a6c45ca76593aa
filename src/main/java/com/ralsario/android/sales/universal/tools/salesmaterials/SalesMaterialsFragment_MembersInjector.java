/*
 * Supplies SalesMaterialsFragment with its ServiceCalls dependency. The provider is kept from
 * construction, and each injectMembers call takes one value from it and writes it into the
 * fragment's package-visible field through the static helper.
 */
package com.ralsario.android.sales.universal.tools.salesmaterials;

import com.ralsario.android.sales.universal.srs.ServiceCalls;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SalesMaterialsFragment_MembersInjector
    implements MembersInjector<SalesMaterialsFragment> {
  private final Provider<ServiceCalls> mServiceCallsProvider;

  public SalesMaterialsFragment_MembersInjector(Provider<ServiceCalls> mServiceCallsProvider) {
    this.mServiceCallsProvider = mServiceCallsProvider;
  }

  public static MembersInjector<SalesMaterialsFragment> create(
      Provider<ServiceCalls> mServiceCallsProvider) {
    return new SalesMaterialsFragment_MembersInjector(mServiceCallsProvider);
  }

  @Override
  public void injectMembers(SalesMaterialsFragment instance) {
    injectMServiceCalls(instance, mServiceCallsProvider.get());
  }

  /**
   * Can also be called directly with a ready ServiceCalls, bypassing the provider.
   */
  public static void injectMServiceCalls(
      SalesMaterialsFragment instance, ServiceCalls mServiceCalls) {
    instance.mServiceCalls = mServiceCalls;
  }
}
