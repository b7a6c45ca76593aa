/*
 * Supplies a SharedLeadsFilter that ServiceModule builds from the FilterManager given by
 * filterManagerProvider. get() and outside callers both go through the static method, which
 * rejects a null result with an exception, and the factory stores nothing beyond its provider.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.filter.FilterManager;
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesSharedLeadsFilterFactory implements Factory<SharedLeadsFilter> {
  private final Provider<FilterManager> filterManagerProvider;

  public ServiceModule_ProvidesSharedLeadsFilterFactory(Provider<FilterManager> filterManagerProvider) {
    this.filterManagerProvider = filterManagerProvider;
  }

  @Override
  public SharedLeadsFilter get() {
    // The FilterManager is resolved at call time, so each SharedLeadsFilter request sees the
    // provider's current answer.
    return providesSharedLeadsFilter(filterManagerProvider.get());
  }

  public static ServiceModule_ProvidesSharedLeadsFilterFactory create(Provider<FilterManager> filterManagerProvider) {
    return new ServiceModule_ProvidesSharedLeadsFilterFactory(filterManagerProvider);
  }

  public static SharedLeadsFilter providesSharedLeadsFilter(FilterManager filterManager) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesSharedLeadsFilter(filterManager));
  }
}
