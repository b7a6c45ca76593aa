/*
 * Generated Dagger injector that fills ProfileSyncAdapter's service field. On each call,
 * injectMembers asks the provider for a ServiceCalls instance and hands it to the static setter.
 * The setter assigns the field directly, so that field has to stay package-visible.
 */
package com.ralsario.android.sales.universal.sync.profile;

import com.ralsario.android.sales.universal.srs.ServiceCalls;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileSyncAdapter_MembersInjector
    implements MembersInjector<ProfileSyncAdapter> {
  private final Provider<ServiceCalls> mServiceCallsProvider;

  public ProfileSyncAdapter_MembersInjector(Provider<ServiceCalls> mServiceCallsProvider) {
    this.mServiceCallsProvider = mServiceCallsProvider;
  }

  @Override
  public void injectMembers(ProfileSyncAdapter instance) {
    injectMServiceCalls(instance, mServiceCallsProvider.get());
  }

  public static MembersInjector<ProfileSyncAdapter> create(
      Provider<ServiceCalls> mServiceCallsProvider) {
    return new ProfileSyncAdapter_MembersInjector(mServiceCallsProvider);
  }

  public static void injectMServiceCalls(ProfileSyncAdapter instance, ServiceCalls mServiceCalls) {
    instance.mServiceCalls = mServiceCalls;
  }
}
