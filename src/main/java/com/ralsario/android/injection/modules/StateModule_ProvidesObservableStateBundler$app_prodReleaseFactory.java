/*
 * Supplies the ObservableStateBundler by passing StateModule two pieces of observable state, a
 * Long for the currently selected lead id and a String for the pending lead connect id. get()
 * pulls both from their providers on every call and routes them through the static method, which
 * rejects a null result with an exception.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.services.ObservableState;
import com.ralsario.android.services.ObservableStateBundler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StateModule_ProvidesObservableStateBundler$app_prodReleaseFactory implements Factory<ObservableStateBundler> {
  private final Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider;

  private final Provider<ObservableState<String>> pendingLeadConnectIdStateProvider;

  public StateModule_ProvidesObservableStateBundler$app_prodReleaseFactory(Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider, Provider<ObservableState<String>> pendingLeadConnectIdStateProvider) {
    this.currentlySelectedLeadIdStateProvider = currentlySelectedLeadIdStateProvider;
    this.pendingLeadConnectIdStateProvider = pendingLeadConnectIdStateProvider;
  }

  @Override
  public ObservableStateBundler get() {
    // The Long state is fetched before the String state, matching the static method's parameter
    // order; the differing type arguments mean a swap of the two providers would not compile.
    return providesObservableStateBundler$app_prodRelease(currentlySelectedLeadIdStateProvider.get(), pendingLeadConnectIdStateProvider.get());
  }

  /**
   * Takes the providers in the constructor's order: selected lead id first, pending connect id
   * second.
   */
  public static StateModule_ProvidesObservableStateBundler$app_prodReleaseFactory create(Provider<ObservableState<Long>> currentlySelectedLeadIdStateProvider, Provider<ObservableState<String>> pendingLeadConnectIdStateProvider) {
    return new StateModule_ProvidesObservableStateBundler$app_prodReleaseFactory(currentlySelectedLeadIdStateProvider, pendingLeadConnectIdStateProvider);
  }

  public static ObservableStateBundler providesObservableStateBundler$app_prodRelease(ObservableState<Long> currentlySelectedLeadIdState, ObservableState<String> pendingLeadConnectIdState) {
    return Preconditions.checkNotNullFromProvides(StateModule.INSTANCE.providesObservableStateBundler$app_prodRelease(currentlySelectedLeadIdState, pendingLeadConnectIdState));
  }
}
