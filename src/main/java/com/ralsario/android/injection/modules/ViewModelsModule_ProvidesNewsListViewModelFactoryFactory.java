/*
 * Supplies a NewsVMFactory by passing the NewsRepository from newsRepositoryProvider to
 * ViewModelsModule's provider method through the static helper, which rejects a null result.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.messaging.tabbedview.news.repository.NewsRepository;
import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelsModule_ProvidesNewsListViewModelFactoryFactory implements Factory<NewsVMFactory> {
  private final Provider<NewsRepository> newsRepositoryProvider;

  public ViewModelsModule_ProvidesNewsListViewModelFactoryFactory(Provider<NewsRepository> newsRepositoryProvider) {
    this.newsRepositoryProvider = newsRepositoryProvider;
  }

  @Override
  public NewsVMFactory get() {
    // The repository is fetched at call time, not stored when the factory is made.
    return providesNewsListViewModelFactory(newsRepositoryProvider.get());
  }

  public static ViewModelsModule_ProvidesNewsListViewModelFactoryFactory create(Provider<NewsRepository> newsRepositoryProvider) {
    return new ViewModelsModule_ProvidesNewsListViewModelFactoryFactory(newsRepositoryProvider);
  }

  public static NewsVMFactory providesNewsListViewModelFactory(NewsRepository newsRepository) {
    // The module method constructs a new NewsVMFactory every time, so each get() yields a distinct
    // object around whatever repository the provider returned.
    return Preconditions.checkNotNullFromProvides(ViewModelsModule.INSTANCE.providesNewsListViewModelFactory(newsRepository));
  }
}
