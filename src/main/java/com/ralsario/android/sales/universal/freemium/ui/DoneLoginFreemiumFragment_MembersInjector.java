/*
 * Injects a LoginManager into the login-done freemium fragment. create wraps one provider, and
 * injectMembers hands that provider's value to the static injectLoginManager, which can also set
 * the field with a given manager.
 */
package com.ralsario.android.sales.universal.freemium.ui;

import com.ralsario.android.sales.universal.auth.LoginManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoneLoginFreemiumFragment_MembersInjector implements MembersInjector<DoneLoginFreemiumFragment> {
  private final Provider<LoginManager> loginManagerProvider;

  public DoneLoginFreemiumFragment_MembersInjector(Provider<LoginManager> loginManagerProvider) {
    this.loginManagerProvider = loginManagerProvider;
  }

  public static MembersInjector<DoneLoginFreemiumFragment> create(
      Provider<LoginManager> loginManagerProvider) {
    return new DoneLoginFreemiumFragment_MembersInjector(loginManagerProvider);
  }

  /**
   * Calls the provider on every injection, so instance sharing is decided by the provider's
   * scoping, not here.
   */
  @Override
  public void injectMembers(DoneLoginFreemiumFragment instance) {
    injectLoginManager(instance, loginManagerProvider.get());
  }

  public static void injectLoginManager(DoneLoginFreemiumFragment instance,
      LoginManager loginManager) {
    instance.loginManager = loginManager;
  }
}
