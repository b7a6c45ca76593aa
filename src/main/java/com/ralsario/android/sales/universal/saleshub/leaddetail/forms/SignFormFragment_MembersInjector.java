/*
 * Sets SignFormFragment's formSubmissionState from a Provider of LeadFormSubmissionState, the same
 * type that LeadFormViewModel's injector supplies. Only injectMembers asks the provider for a
 * value, once per call. The static setter writes the field directly, so the field must stay
 * visible to this package, and the setter can be called alone.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignFormFragment_MembersInjector implements MembersInjector<SignFormFragment> {
  private final Provider<LeadFormSubmissionState> formSubmissionStateProvider;

  public SignFormFragment_MembersInjector(Provider<LeadFormSubmissionState> formSubmissionStateProvider) {
    this.formSubmissionStateProvider = formSubmissionStateProvider;
  }

  public static MembersInjector<SignFormFragment> create(Provider<LeadFormSubmissionState> formSubmissionStateProvider) {
    return new SignFormFragment_MembersInjector(formSubmissionStateProvider);
  }

  @Override
  public void injectMembers(SignFormFragment instance) {
    injectFormSubmissionState(instance, formSubmissionStateProvider.get());
  }

  public static void injectFormSubmissionState(SignFormFragment instance, LeadFormSubmissionState formSubmissionState) {
    instance.formSubmissionState = formSubmissionState;
  }
}
