/*
 * Supplies the LeadFormSubmissionState from UserServiceModule.INSTANCE, which needs no inputs, so
 * one stateless factory object serves every request.
 */
package com.ralsario.android.injection.modules;

import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormSubmissionState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserServiceModule_ProvidesLeadFormSubmissionStateFactory implements Factory<LeadFormSubmissionState> {
  @Override
  public LeadFormSubmissionState get() {
    return providesLeadFormSubmissionState();
  }

  public static UserServiceModule_ProvidesLeadFormSubmissionStateFactory create() {
    // This is always the same object, and the JVM initializes the holder class only on the first
    // create() call.
    return InstanceHolder.INSTANCE;
  }

  public static LeadFormSubmissionState providesLeadFormSubmissionState() {
    // A null from the module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(UserServiceModule.INSTANCE.providesLeadFormSubmissionState());
  }

  private static final class InstanceHolder {
    private static final UserServiceModule_ProvidesLeadFormSubmissionStateFactory INSTANCE = new UserServiceModule_ProvidesLeadFormSubmissionStateFactory();
  }
}
