/*
 * Fills TrackerInjection's currentTracker field from currentTrackerProvider; injectMembers fetches
 * a Tracker on each call and assigns it through the static helper, which writes the field directly
 * and so needs it non-private.
 */
package com.ralsario.android.injection.util;

import com.ralsario.android.util.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerInjection_MembersInjector implements MembersInjector<TrackerInjection> {
  private final Provider<Tracker> currentTrackerProvider;

  public TrackerInjection_MembersInjector(Provider<Tracker> currentTrackerProvider) {
    this.currentTrackerProvider = currentTrackerProvider;
  }

  public static MembersInjector<TrackerInjection> create(Provider<Tracker> currentTrackerProvider) {
    return new TrackerInjection_MembersInjector(currentTrackerProvider);
  }

  @Override
  public void injectMembers(TrackerInjection instance) {
    injectCurrentTracker(instance, currentTrackerProvider.get());
  }

  public static void injectCurrentTracker(TrackerInjection instance, Tracker currentTracker) {
    // Plain assignment: a later injection replaces the earlier Tracker.
    instance.currentTracker = currentTracker;
  }
}
