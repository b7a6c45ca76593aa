/*
 * Fills MapViewModel's event bus wrapper, DataGridV2 permissions and filter manager from three
 * Providers. The constructor and create only keep the providers. Each injectMembers call fetches
 * one value from each, in that order. It assigns the fields through static setters that write them
 * directly, so those fields must stay visible to this package.
 */
package com.ralsario.android.sales.universal.saleshub.map;

import com.ralsario.android.sales.universal.events.EventBusWrapper;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager;
import com.ralsario.android.sales.universal.saleshub.map.datagridv2.DataGridV2Permissions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapViewModel_MembersInjector implements MembersInjector<MapViewModel> {
  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  /**
   * DataGridV2Permissions is also injected into MapSharedViewModel, and FilterManager into
   * LeadListFragment. Whether they share an instance depends on how each is bound.
   */
  private final Provider<DataGridV2Permissions> dataGridV2PermissionsProvider;

  private final Provider<FilterManager> filterManagerProvider;

  public MapViewModel_MembersInjector(Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<DataGridV2Permissions> dataGridV2PermissionsProvider,
      Provider<FilterManager> filterManagerProvider) {
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.dataGridV2PermissionsProvider = dataGridV2PermissionsProvider;
    this.filterManagerProvider = filterManagerProvider;
  }

  public static MembersInjector<MapViewModel> create(Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<DataGridV2Permissions> dataGridV2PermissionsProvider,
      Provider<FilterManager> filterManagerProvider) {
    return new MapViewModel_MembersInjector(eventBusWrapperProvider, dataGridV2PermissionsProvider, filterManagerProvider);
  }

  @Override
  public void injectMembers(MapViewModel instance) {
    // If a provider throws, the fields set before it keep their new values and the rest are
    // untouched.
    injectEventBusWrapper(instance, eventBusWrapperProvider.get());
    injectDataGridV2Permissions(instance, dataGridV2PermissionsProvider.get());
    injectFilterManager(instance, filterManagerProvider.get());
  }

  public static void injectEventBusWrapper(MapViewModel instance, EventBusWrapper eventBusWrapper) {
    instance.eventBusWrapper = eventBusWrapper;
  }

  public static void injectDataGridV2Permissions(MapViewModel instance, DataGridV2Permissions dataGridV2Permissions) {
    instance.dataGridV2Permissions = dataGridV2Permissions;
  }

  public static void injectFilterManager(MapViewModel instance, FilterManager filterManager) {
    instance.filterManager = filterManager;
  }
}
