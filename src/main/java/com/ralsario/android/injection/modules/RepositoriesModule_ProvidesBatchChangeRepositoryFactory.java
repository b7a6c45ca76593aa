/*
 * Provides the LassoBatchChangeRepository from RepositoriesModule. The provider needs no inputs,
 * so a single stateless factory instance is reused for every create().
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.lasso.repository.LassoBatchChangeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoriesModule_ProvidesBatchChangeRepositoryFactory implements Factory<LassoBatchChangeRepository> {
  @Override
  public LassoBatchChangeRepository get() {
    return providesBatchChangeRepository();
  }

  /**
   * Returns the same factory on every call; the repository itself is still requested from the
   * module on each get().
   */
  public static RepositoriesModule_ProvidesBatchChangeRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null repository from the module throws NullPointerException.
   */
  public static LassoBatchChangeRepository providesBatchChangeRepository() {
    return Preconditions.checkNotNullFromProvides(RepositoriesModule.INSTANCE.providesBatchChangeRepository$app_prodRelease());
  }

  /**
   * Lazy holder whose class initialisation builds the shared factory exactly once.
   */
  private static final class InstanceHolder {
    private static final RepositoriesModule_ProvidesBatchChangeRepositoryFactory INSTANCE = new RepositoriesModule_ProvidesBatchChangeRepositoryFactory();
  }
}
