/*
 * Produces a FilterManager from a FilterManagerFragment via ServiceModule. The fragment type is
 * also supplied by an input-free ServiceModule factory in this package. The fragment is resolved
 * only inside get(), so constructing this factory creates no fragment.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.filter.FilterManager;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesFilterManagerFactory implements Factory<FilterManager> {
  /**
   * Fragment source, queried once per FilterManager built.
   */
  private final Provider<FilterManagerFragment> filterManagerFragmentProvider;

  public ServiceModule_ProvidesFilterManagerFactory(Provider<FilterManagerFragment> filterManagerFragmentProvider) {
    this.filterManagerFragmentProvider = filterManagerFragmentProvider;
  }

  @Override
  public FilterManager get() {
    // The fragment is fetched on every get(), so whether two FilterManagers share a fragment
    // depends on how the fragment provider is scoped.
    return providesFilterManager(filterManagerFragmentProvider.get());
  }

  public static ServiceModule_ProvidesFilterManagerFactory create(Provider<FilterManagerFragment> filterManagerFragmentProvider) {
    return new ServiceModule_ProvidesFilterManagerFactory(filterManagerFragmentProvider);
  }

  /**
   * A null FilterManager throws NullPointerException.
   */
  public static FilterManager providesFilterManager(FilterManagerFragment filterManagerFragment) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.providesFilterManager(filterManagerFragment));
  }
}
