/*
 * Supplies the NewsVMFactory field of a NewsListFragment from a Dagger Provider.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news;

import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewsListFragment_MembersInjector implements MembersInjector<NewsListFragment> {
  private final Provider<NewsVMFactory> newsVMFactoryProvider;

  public NewsListFragment_MembersInjector(Provider<NewsVMFactory> newsVMFactoryProvider) {
    this.newsVMFactoryProvider = newsVMFactoryProvider;
  }

  public static MembersInjector<NewsListFragment> create(
      Provider<NewsVMFactory> newsVMFactoryProvider) {
    return new NewsListFragment_MembersInjector(newsVMFactoryProvider);
  }

  @Override
  public void injectMembers(NewsListFragment instance) {
    // The provider is asked for a factory on every injection.
    injectNewsVMFactory(instance, newsVMFactoryProvider.get());
  }

  // Sets the field directly, so it must be visible within this package. It can also be called with
  // a factory made elsewhere.
  public static void injectNewsVMFactory(NewsListFragment instance, NewsVMFactory newsVMFactory) {
    instance.newsVMFactory = newsVMFactory;
  }
}
