/*
 * Creates the LeadFilesAndroidRepository from the Application through RepositoriesModule. Unlike
 * the input-free repository factories, it needs the Application, so each create() builds a new
 * factory around the given provider rather than returning a shared one.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesAndroidRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvidesLeadFilesAndroidRepositoryFactory implements Factory<LeadFilesAndroidRepository> {
  /**
   * The Application is not stored directly; it is fetched from this provider when a repository is
   * built.
   */
  private final Provider<Application> appProvider;

  public RepositoriesModule_ProvidesLeadFilesAndroidRepositoryFactory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public LeadFilesAndroidRepository get() {
    // The Application is taken from the provider at each get(), and the module is asked for a
    // repository each time.
    return providesLeadFilesAndroidRepository(appProvider.get());
  }

  public static RepositoriesModule_ProvidesLeadFilesAndroidRepositoryFactory create(Provider<Application> appProvider) {
    return new RepositoriesModule_ProvidesLeadFilesAndroidRepositoryFactory(appProvider);
  }

  /**
   * A null repository throws NullPointerException before it can be injected.
   */
  public static LeadFilesAndroidRepository providesLeadFilesAndroidRepository(Application app) {
    return Preconditions.checkNotNullFromProvides(RepositoriesModule.INSTANCE.providesLeadFilesAndroidRepository$app_prodRelease(app));
  }
}
