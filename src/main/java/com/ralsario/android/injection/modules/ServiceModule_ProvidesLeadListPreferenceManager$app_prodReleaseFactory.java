/*
 * Wraps SharedPreferences in a RalsaRioPreferenceManager through ServiceModule. The preferences
 * come from a provider of the same SharedPreferences type that AppModule exposes as the lead-list
 * preferences. They are resolved afresh on each get(), so nothing is read from disk until a
 * manager is requested.
 */
package com.ralsario.android.injection.modules;

import android.content.SharedPreferences;
import com.ralsario.android.sales.universal.saleshub.RalsaRioPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesLeadListPreferenceManager$app_prodReleaseFactory implements Factory<RalsaRioPreferenceManager> {
  /**
   * Preferences source; queried once per manager built.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public ServiceModule_ProvidesLeadListPreferenceManager$app_prodReleaseFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RalsaRioPreferenceManager get() {
    // Each call fetches the preferences and asks the module for a new manager.
    return providesLeadListPreferenceManager$app_prodRelease(preferencesProvider.get());
  }

  public static ServiceModule_ProvidesLeadListPreferenceManager$app_prodReleaseFactory create(Provider<SharedPreferences> preferencesProvider) {
    return new ServiceModule_ProvidesLeadListPreferenceManager$app_prodReleaseFactory(preferencesProvider);
  }

  /**
   * Reached through ServiceModule's static INSTANCE; a null manager throws NullPointerException.
   */
  public static RalsaRioPreferenceManager providesLeadListPreferenceManager$app_prodRelease(SharedPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesLeadListPreferenceManager$app_prodRelease(preferences));
  }
}
