/*
 * Injects a FreemiumLoginRepository into an about-you freemium fragment by assigning its field
 * directly. create wraps one provider, and injectMembers fetches a value from it on each call and
 * hands it to the static injectFreemiumLoginRepository. That static method can also be called
 * alone with a given repository.
 */
package com.ralsario.android.sales.universal.freemium.ui;

import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutYouFreemiumFragment_MembersInjector implements MembersInjector<AboutYouFreemiumFragment> {
  private final Provider<FreemiumLoginRepository> freemiumLoginRepositoryProvider;

  public AboutYouFreemiumFragment_MembersInjector(
      Provider<FreemiumLoginRepository> freemiumLoginRepositoryProvider) {
    this.freemiumLoginRepositoryProvider = freemiumLoginRepositoryProvider;
  }

  public static MembersInjector<AboutYouFreemiumFragment> create(
      Provider<FreemiumLoginRepository> freemiumLoginRepositoryProvider) {
    return new AboutYouFreemiumFragment_MembersInjector(freemiumLoginRepositoryProvider);
  }

  /**
   * The provider is queried on every call, so whether fragments share one repository depends on
   * how that provider is scoped.
   */
  @Override
  public void injectMembers(AboutYouFreemiumFragment instance) {
    injectFreemiumLoginRepository(instance, freemiumLoginRepositoryProvider.get());
  }

  public static void injectFreemiumLoginRepository(AboutYouFreemiumFragment instance,
      FreemiumLoginRepository freemiumLoginRepository) {
    instance.freemiumLoginRepository = freemiumLoginRepository;
  }
}
