/*
 * Supplies an OwnedLeadsFilter built by ServiceModule from the FilterManager that
 * filterManagerProvider yields. get() routes through the static method, which code already holding
 * a FilterManager can call directly, and a null from the module ends in an exception.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.filter.FilterManager;
import com.ralsario.android.sales.universal.saleshub.filter.filters.OwnedLeadsFilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesOwnedLeadsFilterFactory implements Factory<OwnedLeadsFilter> {
  private final Provider<FilterManager> filterManagerProvider;

  public ServiceModule_ProvidesOwnedLeadsFilterFactory(Provider<FilterManager> filterManagerProvider) {
    this.filterManagerProvider = filterManagerProvider;
  }

  @Override
  public OwnedLeadsFilter get() {
    // The FilterManager is fetched on each call, not when the factory is made, so the filter uses
    // whatever instance the provider hands out at that moment.
    return providesOwnedLeadsFilter(filterManagerProvider.get());
  }

  public static ServiceModule_ProvidesOwnedLeadsFilterFactory create(Provider<FilterManager> filterManagerProvider) {
    return new ServiceModule_ProvidesOwnedLeadsFilterFactory(filterManagerProvider);
  }

  public static OwnedLeadsFilter providesOwnedLeadsFilter(FilterManager filterManager) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesOwnedLeadsFilter(filterManager));
  }
}
