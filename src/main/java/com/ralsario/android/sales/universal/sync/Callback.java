/*
 * Adapts LeadAddress's geocode listener to two callbacks: the success flag of onGeocodeComplete
 * picks onSuccess when true and onFailure when false.
 */
package com.ralsario.android.sales.universal.sync;

import com.ralsario.android.sales.universal.model.LeadAddress;

/**
 * Told whether a queued geocode of a lead address succeeded.
 */
public interface Callback extends LeadAddress.GeocodeListener {
    void onSuccess();

    void onFailure();

    @Override
    default void onGeocodeComplete(boolean success) {
        if (success) {
            onSuccess();
        } else {
            onFailure();
        }
    }
}
