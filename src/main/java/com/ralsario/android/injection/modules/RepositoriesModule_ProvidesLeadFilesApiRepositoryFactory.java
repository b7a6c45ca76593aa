/*
 * Supplies a LeadFileSyncRepository from RepositoriesModule with no inputs; injection points ask
 * for the LeadFileSyncRepository type. One shared factory instance serves every caller.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFileSyncRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoriesModule_ProvidesLeadFilesApiRepositoryFactory implements Factory<LeadFileSyncRepository> {
  @Override
  public LeadFileSyncRepository get() {
    return providesLeadFilesApiRepository();
  }

  /**
   * Always returns the shared instance, because the factory keeps no per-caller state.
   */
  public static RepositoriesModule_ProvidesLeadFilesApiRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Null from the module throws NullPointerException.
   */
  public static LeadFileSyncRepository providesLeadFilesApiRepository() {
    return Preconditions.checkNotNullFromProvides(RepositoriesModule.INSTANCE.providesLeadFilesApiRepository$app_prodRelease());
  }

  /**
   * Class initialisation creates the shared factory once, on first use.
   */
  private static final class InstanceHolder {
    private static final RepositoriesModule_ProvidesLeadFilesApiRepositoryFactory INSTANCE = new RepositoriesModule_ProvidesLeadFilesApiRepositoryFactory();
  }
}
