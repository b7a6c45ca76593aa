/*
 * Sets the newsVMFactory field of a NewsTagFilterFragment from a Provider, asking the provider for
 * a value on every injectMembers call. The static injectNewsVMFactory assigns a given factory
 * directly, so the field must be reachable from this package.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news.filter;

import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsTagFilterFragment_MembersInjector implements MembersInjector<NewsTagFilterFragment> {
  private final Provider<NewsVMFactory> newsVMFactoryProvider;

  public NewsTagFilterFragment_MembersInjector(Provider<NewsVMFactory> newsVMFactoryProvider) {
    this.newsVMFactoryProvider = newsVMFactoryProvider;
  }

  public static MembersInjector<NewsTagFilterFragment> create(Provider<NewsVMFactory> newsVMFactoryProvider) {
    return new NewsTagFilterFragment_MembersInjector(newsVMFactoryProvider);
  }

  @Override
  public void injectMembers(NewsTagFilterFragment instance) {
    // get() is called each time, so whether instances share a factory depends on the provider.
    injectNewsVMFactory(instance, newsVMFactoryProvider.get());
  }

  public static void injectNewsVMFactory(NewsTagFilterFragment instance, NewsVMFactory newsVMFactory) {
    instance.newsVMFactory = newsVMFactory;
  }
}
