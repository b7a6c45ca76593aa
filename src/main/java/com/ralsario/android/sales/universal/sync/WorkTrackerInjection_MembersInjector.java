/*
 * Dagger members injector that fills the currentWorkTracker field of a WorkTrackerInjection
 * instance from a Provider<WorkTracker>. injectMembers asks the provider for a value on every call
 * and hands it to the static injectCurrentWorkTracker. That method does the plain field assignment
 * and can also be called directly with a ready tracker.
 */
package com.ralsario.android.sales.universal.sync;

import com.ralsario.android.services.WorkTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkTrackerInjection_MembersInjector implements MembersInjector<WorkTrackerInjection> {
  private final Provider<WorkTracker> currentWorkTrackerProvider;

  public WorkTrackerInjection_MembersInjector(Provider<WorkTracker> currentWorkTrackerProvider) {
    this.currentWorkTrackerProvider = currentWorkTrackerProvider;
  }

  public static MembersInjector<WorkTrackerInjection> create(Provider<WorkTracker> currentWorkTrackerProvider) {
    return new WorkTrackerInjection_MembersInjector(currentWorkTrackerProvider);
  }

  @Override
  public void injectMembers(WorkTrackerInjection instance) {
    injectCurrentWorkTracker(instance, currentWorkTrackerProvider.get());
  }

  public static void injectCurrentWorkTracker(WorkTrackerInjection instance,
      WorkTracker currentWorkTracker) {
    instance.currentWorkTracker = currentWorkTracker;
  }
}
