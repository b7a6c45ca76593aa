/*
 * Supplies a LeadFilesViewModelFactory from ViewModelsModule.INSTANCE by combining a
 * LeadFileSyncRepository with a LeadFilesAndroidRepository. Both providers are kept from
 * construction and read only inside get(). get() hands the values to the static
 * providesLeadFilesFragmentFactory. That method turns a null result into NullPointerException and
 * can be called directly with repositories already in hand.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFileSyncRepository;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesAndroidRepository;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelsModule_ProvidesLeadFilesFragmentFactoryFactory implements Factory<LeadFilesViewModelFactory> {
  /**
   * Supplies the LeadFileSyncRepository that is passed as the module's repositoryImpl argument.
   */
  private final Provider<LeadFileSyncRepository> repositoryImplProvider;

  private final Provider<LeadFilesAndroidRepository> androidRepositoryProvider;

  public ViewModelsModule_ProvidesLeadFilesFragmentFactoryFactory(
      Provider<LeadFileSyncRepository> repositoryImplProvider,
      Provider<LeadFilesAndroidRepository> androidRepositoryProvider) {
    this.repositoryImplProvider = repositoryImplProvider;
    this.androidRepositoryProvider = androidRepositoryProvider;
  }

  @Override
  public LeadFilesViewModelFactory get() {
    // The sync repository is resolved before the Android one, and both lookups plus the module
    // call repeat on every get().
    return providesLeadFilesFragmentFactory(repositoryImplProvider.get(), androidRepositoryProvider.get());
  }

  public static ViewModelsModule_ProvidesLeadFilesFragmentFactoryFactory create(
      Provider<LeadFileSyncRepository> repositoryImplProvider,
      Provider<LeadFilesAndroidRepository> androidRepositoryProvider) {
    return new ViewModelsModule_ProvidesLeadFilesFragmentFactoryFactory(repositoryImplProvider, androidRepositoryProvider);
  }

  public static LeadFilesViewModelFactory providesLeadFilesFragmentFactory(
      LeadFileSyncRepository repositoryImpl, LeadFilesAndroidRepository androidRepository) {
    return Preconditions.checkNotNullFromProvides(ViewModelsModule.INSTANCE.providesLeadFilesFragmentFactory(repositoryImpl, androidRepository));
  }
}
