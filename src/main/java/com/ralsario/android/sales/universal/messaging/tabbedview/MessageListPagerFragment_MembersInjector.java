/*
 * Dagger members injector for MessageListPagerFragment: injectMembers takes one NewsVMFactory from
 * the wrapped provider and writes it to the fragment's package-visible newsVMFactory field.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview;

import com.ralsario.android.sales.universal.messaging.tabbedview.news.viewmodels.NewsVMFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageListPagerFragment_MembersInjector implements MembersInjector<MessageListPagerFragment> {
  private final Provider<NewsVMFactory> newsVMFactoryProvider;

  public MessageListPagerFragment_MembersInjector(Provider<NewsVMFactory> newsVMFactoryProvider) {
    this.newsVMFactoryProvider = newsVMFactoryProvider;
  }

  public static MembersInjector<MessageListPagerFragment> create(
      Provider<NewsVMFactory> newsVMFactoryProvider) {
    return new MessageListPagerFragment_MembersInjector(newsVMFactoryProvider);
  }

  @Override
  public void injectMembers(MessageListPagerFragment instance) {
    // This must run before the fragment's onCreate reads newsVMFactory to build its view model.
    injectNewsVMFactory(instance, newsVMFactoryProvider.get());
  }

  public static void injectNewsVMFactory(MessageListPagerFragment instance,
      NewsVMFactory newsVMFactory) {
    instance.newsVMFactory = newsVMFactory;
  }
}
