/*
 * Provides the NewsRepository from RepositoriesModule without any inputs, so one stateless factory
 * instance is shared by all callers.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.messaging.tabbedview.news.repository.NewsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoriesModule_ProvidesNewsRepositoryFactory implements Factory<NewsRepository> {
  @Override
  public NewsRepository get() {
    return providesNewsRepository();
  }

  public static RepositoriesModule_ProvidesNewsRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The module is asked on every call; a null repository throws NullPointerException.
   */
  public static NewsRepository providesNewsRepository() {
    return Preconditions.checkNotNullFromProvides(RepositoriesModule.INSTANCE.providesNewsRepository$app_prodRelease());
  }

  /**
   * Lazy holder; the JVM builds the shared factory once, when create() first touches it.
   */
  private static final class InstanceHolder {
    private static final RepositoriesModule_ProvidesNewsRepositoryFactory INSTANCE = new RepositoriesModule_ProvidesNewsRepositoryFactory();
  }
}
