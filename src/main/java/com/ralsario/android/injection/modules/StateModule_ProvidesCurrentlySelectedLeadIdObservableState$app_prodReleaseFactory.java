/*
 * Supplies the ObservableState<Long> for the currently selected lead id from StateModule's
 * provider method, which takes no inputs; create() always returns the one factory held in
 * InstanceHolder.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.services.ObservableState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StateModule_ProvidesCurrentlySelectedLeadIdObservableState$app_prodReleaseFactory implements Factory<ObservableState<Long>> {
  @Override
  public ObservableState<Long> get() {
    return providesCurrentlySelectedLeadIdObservableState$app_prodRelease();
  }

  public static StateModule_ProvidesCurrentlySelectedLeadIdObservableState$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ObservableState<Long> providesCurrentlySelectedLeadIdObservableState$app_prodRelease() {
    // Nothing is cached here, so whether callers share one state object rests on the module and on
    // any scoping around this factory.
    return Preconditions.checkNotNullFromProvides(StateModule.INSTANCE.providesCurrentlySelectedLeadIdObservableState$app_prodRelease());
  }

  private static final class InstanceHolder {
    private static final StateModule_ProvidesCurrentlySelectedLeadIdObservableState$app_prodReleaseFactory INSTANCE = new StateModule_ProvidesCurrentlySelectedLeadIdObservableState$app_prodReleaseFactory();
  }
}
