/*
 * Dagger members injector for MapOverlay.MapOverlayDownloader. It keeps a RalsaRioService provider
 * and, on injectMembers, takes a service from it and writes it straight into the downloader's
 * mRalsaRioService field, so that field must stay visible to this package.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.services.datalayer.RalsaRioService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapOverlay_MapOverlayDownloader_MembersInjector implements MembersInjector<MapOverlay.MapOverlayDownloader> {
  private final Provider<RalsaRioService> mRalsaRioServiceProvider;

  public MapOverlay_MapOverlayDownloader_MembersInjector(Provider<RalsaRioService> mRalsaRioServiceProvider) {
    this.mRalsaRioServiceProvider = mRalsaRioServiceProvider;
  }

  public static MembersInjector<MapOverlay.MapOverlayDownloader> create(Provider<RalsaRioService> mRalsaRioServiceProvider) {
    return new MapOverlay_MapOverlayDownloader_MembersInjector(mRalsaRioServiceProvider);
  }

  @Override
  public void injectMembers(MapOverlay.MapOverlayDownloader instance) {
    // The provider is asked again on every call, so whether downloaders share one service depends
    // on how the provider is bound.
    injectMRalsaRioService(instance, mRalsaRioServiceProvider.get());
  }

  public static void injectMRalsaRioService(MapOverlay.MapOverlayDownloader instance, RalsaRioService mRalsaRioService) {
    instance.mRalsaRioService = mRalsaRioService;
  }
}
