/*
 * Sets the two injected fields of LeadConnectWebFragment from Dagger providers. injectMembers
 * calls each provider's get and passes the result to a static helper that assigns the field
 * directly, which works because the fields are package-private and this class sits in the same
 * package.
 */
package com.ralsario.android.sales.universal.saleshub.sharing;

import com.ralsario.android.services.ObservableState;
import com.ralsario.android.services.api.RalsaRioHeaders;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
		"CheckReturnValue",
		"CheckResult",
		"ConstantName",
		"PMD"
})
public final class LeadConnectWebFragment_MembersInjector implements MembersInjector<LeadConnectWebFragment> {
	// Providers held for the injector's lifetime; each injectMembers call asks them again, so an
	// instance receives whatever they return at that time.
	private final Provider<ObservableState<Long>> mCurrentlySelectedLeadIdStateProvider;

	private final Provider<RalsaRioHeaders> mRalsaRioHeadersProvider;

	public LeadConnectWebFragment_MembersInjector(
			Provider<ObservableState<Long>> mCurrentlySelectedLeadIdStateProvider,
			Provider<RalsaRioHeaders> mRalsaRioHeadersProvider) {
		this.mCurrentlySelectedLeadIdStateProvider = mCurrentlySelectedLeadIdStateProvider;
		this.mRalsaRioHeadersProvider = mRalsaRioHeadersProvider;
	}

	public static MembersInjector<LeadConnectWebFragment> create(
			Provider<ObservableState<Long>> mCurrentlySelectedLeadIdStateProvider,
			Provider<RalsaRioHeaders> mRalsaRioHeadersProvider) {
		return new LeadConnectWebFragment_MembersInjector(mCurrentlySelectedLeadIdStateProvider, mRalsaRioHeadersProvider);
	}

	@Override
	public void injectMembers(LeadConnectWebFragment instance) {
		injectMCurrentlySelectedLeadIdState(instance, mCurrentlySelectedLeadIdStateProvider.get());
		injectMRalsaRioHeaders(instance, mRalsaRioHeadersProvider.get());
	}

	// Static helpers that can also be called alone to set a single field on an existing instance.
	@Named("stateCurrentlySelectedLeadId")
	public static void injectMCurrentlySelectedLeadIdState(LeadConnectWebFragment instance,
			ObservableState<Long> mCurrentlySelectedLeadIdState) {
		instance.mCurrentlySelectedLeadIdState = mCurrentlySelectedLeadIdState;
	}

	public static void injectMRalsaRioHeaders(LeadConnectWebFragment instance,
			RalsaRioHeaders mRalsaRioHeaders) {
		instance.mRalsaRioHeaders = mRalsaRioHeaders;
	}
}
