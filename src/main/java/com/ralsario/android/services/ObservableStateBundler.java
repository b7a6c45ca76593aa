/*
 * Saves two ObservableState values, a selected lead id and a pending lead connect id, into an
 * Android Bundle and restores them. saveTo nests both under one fixed key, writing each under its
 * state's own key only when the value is non-null. restoreFrom reads that nested bundle back and
 * sets both states, so a value missing from the bundle becomes null instead of keeping what the
 * state held.
 */
package com.ralsario.android.services;

import android.os.Bundle;

public class ObservableStateBundler {
    private static final String BUNDLE_KEY = "observableStateBundle";

    ObservableState<Long> mCurrentlySelectedLeadIdState;
    ObservableState<String> mPendingLeadConnectIdState;

    public ObservableStateBundler(ObservableState<Long> currentlySelectedLeadIdState,
                                  ObservableState<String> pendingLeadConnectIdState) {
        mCurrentlySelectedLeadIdState = currentlySelectedLeadIdState;
        mPendingLeadConnectIdState = pendingLeadConnectIdState;
    }

    public void saveTo(Bundle outState) {
        Bundle bundle = new Bundle();
        saveLongTo(mCurrentlySelectedLeadIdState, bundle);
        saveStringTo(mPendingLeadConnectIdState, bundle);
        outState.putBundle(BUNDLE_KEY, bundle);
    }

    private void saveLongTo(ObservableState<Long> state, Bundle bundle) {
        String key = state.getKey();
        Long value = state.getValue();
        if (value != null) {
            bundle.putLong(key, value);
        }
    }

    private void saveStringTo(ObservableState<String> state, Bundle bundle) {
        String key = state.getKey();
        String value = state.getValue();
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    public void restoreFrom(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState.getBundle(BUNDLE_KEY);
        // A saved state without the nested bundle is read as empty, which resets both states to
        // null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        restoreLong(mCurrentlySelectedLeadIdState, bundle);
        restoreString(mPendingLeadConnectIdState, bundle);
    }

    private void restoreLong(ObservableState<Long> state, Bundle bundle) {
        String key = state.getKey();
        // containsKey is checked because getLong returns 0 for a missing key, which would restore
        // an id of 0 instead of null; a missing key gives null, a saved 42 gives 42L.
        if (bundle.containsKey(key)) {
            state.setValue(bundle.getLong(key));
        } else {
            state.setValue(null);
        }
    }

    private void restoreString(ObservableState<String> state, Bundle bundle) {
        // getString already returns null for a missing key, so no containsKey check is needed
        // here.
        state.setValue(bundle.getString(state.getKey()));
    }
}
