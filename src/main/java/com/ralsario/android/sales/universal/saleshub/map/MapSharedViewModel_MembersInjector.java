/*
 * Gives MapSharedViewModel an ObservableState<Long> for the selected lead id and the DataGridV2
 * permissions, each from a Provider. The providers are only stored by the constructor and create.
 * injectMembers fetches one value from each per call. It assigns the fields through static setters
 * that write them directly, so the fields must stay visible to this package.
 */
package com.ralsario.android.sales.universal.saleshub.map;

import com.ralsario.android.sales.universal.saleshub.map.datagridv2.DataGridV2Permissions;
import com.ralsario.android.services.ObservableState;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class MapSharedViewModel_MembersInjector implements MembersInjector<MapSharedViewModel> {
  private final Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider;

  private final Provider<DataGridV2Permissions> dataGridV2PermissionsProvider;

  public MapSharedViewModel_MembersInjector(Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider,
      Provider<DataGridV2Permissions> dataGridV2PermissionsProvider) {
    this.currentlySelectedLeadIdStateProvider = currentlySelectedLeadIdStateProvider;
    this.dataGridV2PermissionsProvider = dataGridV2PermissionsProvider;
  }

  public static MembersInjector<MapSharedViewModel> create(Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider,
      Provider<DataGridV2Permissions> dataGridV2PermissionsProvider) {
    return new MapSharedViewModel_MembersInjector(currentlySelectedLeadIdStateProvider, dataGridV2PermissionsProvider);
  }

  @Override
  public void injectMembers(MapSharedViewModel instance) {
    injectCurrentlySelectedLeadIdState(instance, currentlySelectedLeadIdStateProvider.get());
    injectDataGridV2Permissions(instance, dataGridV2PermissionsProvider.get());
  }

  /**
   * The qualifier name must match the binding's name for this state to resolve.
   */
  @Named("stateCurrentlySelectedLeadId")
  public static void injectCurrentlySelectedLeadIdState(MapSharedViewModel instance, ObservableState<Long> currentlySelectedLeadIdState) {
    instance.currentlySelectedLeadIdState = currentlySelectedLeadIdState;
  }

  public static void injectDataGridV2Permissions(MapSharedViewModel instance, DataGridV2Permissions dataGridV2Permissions) {
    instance.dataGridV2Permissions = dataGridV2Permissions;
  }
}
