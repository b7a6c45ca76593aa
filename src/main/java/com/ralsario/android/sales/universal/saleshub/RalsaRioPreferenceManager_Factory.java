/*
 * Creates RalsaRioPreferenceManager objects through Dagger's Factory interface. Each get() call
 * pulls a SharedPreferences from the held provider and passes it to newInstance, which calls the
 * constructor. create wraps a provider in a new factory.
 */
package com.ralsario.android.sales.universal.saleshub;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RalsaRioPreferenceManager_Factory implements Factory<RalsaRioPreferenceManager> {
  private final Provider<SharedPreferences> preferencesProvider;

  public RalsaRioPreferenceManager_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RalsaRioPreferenceManager get() {
    // The provider is asked again on every call, so whether managers share one preferences object
    // depends on that provider.
    return newInstance(preferencesProvider.get());
  }

  public static RalsaRioPreferenceManager_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new RalsaRioPreferenceManager_Factory(preferencesProvider);
  }

  public static RalsaRioPreferenceManager newInstance(SharedPreferences preferences) {
    return new RalsaRioPreferenceManager(preferences);
  }
}
