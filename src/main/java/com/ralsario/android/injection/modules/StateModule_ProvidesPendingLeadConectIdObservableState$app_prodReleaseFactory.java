/*
 * Supplies the ObservableState<String> for the pending lead connect id from StateModule's provider
 * method, which has no inputs; a single factory instance is created lazily and reused by every
 * create() call.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.services.ObservableState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StateModule_ProvidesPendingLeadConectIdObservableState$app_prodReleaseFactory implements Factory<ObservableState<String>> {
  @Override
  public ObservableState<String> get() {
    return providesPendingLeadConectIdObservableState$app_prodRelease();
  }

  public static StateModule_ProvidesPendingLeadConectIdObservableState$app_prodReleaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ObservableState<String> providesPendingLeadConectIdObservableState$app_prodRelease() {
    // Each call asks the module anew, and a null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(StateModule.INSTANCE.providesPendingLeadConectIdObservableState$app_prodRelease());
  }

  private static final class InstanceHolder {
    private static final StateModule_ProvidesPendingLeadConectIdObservableState$app_prodReleaseFactory INSTANCE = new StateModule_ProvidesPendingLeadConectIdObservableState$app_prodReleaseFactory();
  }
}
