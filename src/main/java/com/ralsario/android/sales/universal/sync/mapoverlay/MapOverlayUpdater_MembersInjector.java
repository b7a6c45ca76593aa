/*
 * Dagger members injector for MapOverlayUpdater. It holds a RalsaRioService provider, and each
 * injectMembers call takes one instance from it and writes that instance into the updater's field.
 * create is a static factory that builds the same injector.
 */
package com.ralsario.android.sales.universal.sync.mapoverlay;

import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MapOverlayUpdater_MembersInjector implements MembersInjector<MapOverlayUpdater> {
  private final Provider<RalsaRioService> mRalsaRioServiceProvider;

  public MapOverlayUpdater_MembersInjector(Provider<RalsaRioService> mRalsaRioServiceProvider) {
    this.mRalsaRioServiceProvider = mRalsaRioServiceProvider;
  }

  public static MembersInjector<MapOverlayUpdater> create(
      Provider<RalsaRioService> mRalsaRioServiceProvider) {
    return new MapOverlayUpdater_MembersInjector(mRalsaRioServiceProvider);
  }

  @Override
  public void injectMembers(MapOverlayUpdater instance) {
    // Provider.get runs once per injection, so whether updaters share one service depends on how
    // the binding is scoped.
    injectMRalsaRioService(instance, mRalsaRioServiceProvider.get());
  }

  // Writes the field directly, so MapOverlayUpdater must keep mRalsaRioService non-private and
  // in this package.
  public static void injectMRalsaRioService(MapOverlayUpdater instance,
      RalsaRioService mRalsaRioService) {
    instance.mRalsaRioService = mRalsaRioService;
  }
}
