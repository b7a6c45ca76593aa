/*
 * Supplies LassoBatchChangeFragment's repository for Dagger: injectMembers asks the provider for a
 * repository and writes it straight into the fragment's field.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui;

import com.ralsario.android.sales.universal.saleshub.lasso.repository.LassoBatchChangeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LassoBatchChangeFragment_MembersInjector implements MembersInjector<LassoBatchChangeFragment> {
  private final Provider<LassoBatchChangeRepository> lassoBatchChangeRepositoryProvider;

  /**
   * The provider is stored and asked only when injectMembers runs, once per call, so an unscoped
   * binding gives each fragment its own repository.
   */
  public LassoBatchChangeFragment_MembersInjector(Provider<LassoBatchChangeRepository> lassoBatchChangeRepositoryProvider) {
    this.lassoBatchChangeRepositoryProvider = lassoBatchChangeRepositoryProvider;
  }

  public static MembersInjector<LassoBatchChangeFragment> create(Provider<LassoBatchChangeRepository> lassoBatchChangeRepositoryProvider) {
    return new LassoBatchChangeFragment_MembersInjector(lassoBatchChangeRepositoryProvider);
  }

  @Override
  public void injectMembers(LassoBatchChangeFragment instance) {
    injectLassoBatchChangeRepository(instance, lassoBatchChangeRepositoryProvider.get());
  }

  /**
   * Assigns the field directly, so the field must stay visible to this package.
   */
  public static void injectLassoBatchChangeRepository(LassoBatchChangeFragment instance, LassoBatchChangeRepository lassoBatchChangeRepository) {
    instance.lassoBatchChangeRepository = lassoBatchChangeRepository;
  }
}
