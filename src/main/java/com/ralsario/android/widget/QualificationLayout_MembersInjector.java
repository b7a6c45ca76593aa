/*
 * Dagger members injector for QualificationLayout: each injectMembers call takes a value from the
 * ServiceCalls provider and assigns it to the layout's package-private mServiceCalls field.
 */
package com.ralsario.android.widget;

import com.ralsario.android.sales.universal.srs.ServiceCalls;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QualificationLayout_MembersInjector
    implements MembersInjector<QualificationLayout> {
  private final Provider<ServiceCalls> mServiceCallsProvider;

  public QualificationLayout_MembersInjector(Provider<ServiceCalls> mServiceCallsProvider) {
    this.mServiceCallsProvider = mServiceCallsProvider;
  }

  public static MembersInjector<QualificationLayout> create(
      Provider<ServiceCalls> mServiceCallsProvider) {
    return new QualificationLayout_MembersInjector(mServiceCallsProvider);
  }

  @Override
  public void injectMembers(QualificationLayout instance) {
    injectMServiceCalls(instance, mServiceCallsProvider.get());
  }

  /**
   * Static, so the field assignment can be used without an injector instance.
   */
  public static void injectMServiceCalls(QualificationLayout instance, ServiceCalls mServiceCalls) {
    instance.mServiceCalls = mServiceCalls;
  }
}
