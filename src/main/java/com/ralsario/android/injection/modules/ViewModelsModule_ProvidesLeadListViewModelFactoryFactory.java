/*
 * Supplies a LeadListViewModelFactory from ViewModelsModule.INSTANCE, given a
 * RalsaRioPreferenceManager and a LeadsFiltersRepositoryImpl. The constructor and create() only
 * record the providers. get() resolves them and forwards the values to the static
 * providesLeadListViewModelFactory, which throws NullPointerException if the module returns null.
 * The dependency is on the concrete LeadsFiltersRepositoryImpl class, so the graph must provide
 * that exact class.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.RalsaRioPreferenceManager;
import com.ralsario.android.sales.universal.saleshub.list.repositories.LeadsFiltersRepositoryImpl;
import com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelsModule_ProvidesLeadListViewModelFactoryFactory implements Factory<LeadListViewModelFactory> {
  private final Provider<RalsaRioPreferenceManager> preferenceManagerProvider;

  private final Provider<LeadsFiltersRepositoryImpl> leadFiltersRepoProvider;

  public ViewModelsModule_ProvidesLeadListViewModelFactoryFactory(
      Provider<RalsaRioPreferenceManager> preferenceManagerProvider,
      Provider<LeadsFiltersRepositoryImpl> leadFiltersRepoProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.leadFiltersRepoProvider = leadFiltersRepoProvider;
  }

  @Override
  public LeadListViewModelFactory get() {
    // The preference manager is fetched first and the filters repository second, and both are
    // fetched and the module called again on each get(), since this class caches nothing.
    return providesLeadListViewModelFactory(preferenceManagerProvider.get(), leadFiltersRepoProvider.get());
  }

  public static ViewModelsModule_ProvidesLeadListViewModelFactoryFactory create(
      Provider<RalsaRioPreferenceManager> preferenceManagerProvider,
      Provider<LeadsFiltersRepositoryImpl> leadFiltersRepoProvider) {
    return new ViewModelsModule_ProvidesLeadListViewModelFactoryFactory(preferenceManagerProvider, leadFiltersRepoProvider);
  }

  public static LeadListViewModelFactory providesLeadListViewModelFactory(
      RalsaRioPreferenceManager preferenceManager, LeadsFiltersRepositoryImpl leadFiltersRepo) {
    return Preconditions.checkNotNullFromProvides(ViewModelsModule.INSTANCE.providesLeadListViewModelFactory(preferenceManager, leadFiltersRepo));
  }
}
