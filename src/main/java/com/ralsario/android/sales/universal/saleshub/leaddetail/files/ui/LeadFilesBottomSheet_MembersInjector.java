/*
 * Sets the sheet's leadsFactory field from a Provider. The constructor and create only store the
 * provider, so nothing is fetched until injectMembers runs. Each injectMembers call asks the
 * provider for one value and passes it to the static setter. That setter writes the field
 * directly, so the field has to stay reachable from this package.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui;

import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeadFilesBottomSheet_MembersInjector implements MembersInjector<LeadFilesBottomSheet> {
  private final Provider<LeadFilesViewModelFactory> leadsFactoryProvider;

  public LeadFilesBottomSheet_MembersInjector(Provider<LeadFilesViewModelFactory> leadsFactoryProvider) {
    this.leadsFactoryProvider = leadsFactoryProvider;
  }

  public static MembersInjector<LeadFilesBottomSheet> create(Provider<LeadFilesViewModelFactory> leadsFactoryProvider) {
    return new LeadFilesBottomSheet_MembersInjector(leadsFactoryProvider);
  }

  @Override
  public void injectMembers(LeadFilesBottomSheet instance) {
    injectLeadsFactory(instance, leadsFactoryProvider.get());
  }

  public static void injectLeadsFactory(LeadFilesBottomSheet instance, LeadFilesViewModelFactory leadsFactory) {
    instance.leadsFactory = leadsFactory;
  }
}
