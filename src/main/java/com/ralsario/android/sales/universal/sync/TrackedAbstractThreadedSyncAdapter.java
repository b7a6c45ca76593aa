/*
 * Marks the adapter as busy in a shared WorkTracker for the whole length of each framework sync
 * call. onPerformSync is final. It fetches the tracker from WorkTrackerInjection and flags this
 * instance as working. It then passes the same five arguments to the subclass's
 * onPerformTrackedSync, and flags the instance idle again in a finally block.
 */
package com.ralsario.android.sales.universal.sync;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.ralsario.android.services.WorkTracker;

public abstract class TrackedAbstractThreadedSyncAdapter extends AbstractThreadedSyncAdapter {

    public TrackedAbstractThreadedSyncAdapter(final Context context, final boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * The three-argument AbstractThreadedSyncAdapter constructor exists only from API level 11,
     * which is why the NewApi lint check is suppressed here.
     */
    @SuppressLint("NewApi")
    public TrackedAbstractThreadedSyncAdapter(final Context context, final boolean autoInitialize, final boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public final void onPerformSync(final Account account,
                                    final Bundle extras,
                                    final String authority,
                                    final ContentProviderClient provider,
                                    final SyncResult syncResult) {
        final WorkTracker workTracker = WorkTrackerInjection.getWorkTracker();
        workTracker.flagAsWorking(this);
        try {
            onPerformTrackedSync(
                    account,
                    extras,
                    authority,
                    provider,
                    syncResult
            );
        } finally {
            // Runs even when the subclass throws, so a failed sync does not leave the tracker
            // showing this adapter as working.
            workTracker.flagAsIdle(this);
        }
    }

    public abstract void onPerformTrackedSync(final Account account,
                                              final Bundle extras,
                                              final String authority,
                                              final ContentProviderClient provider,
                                              final SyncResult syncResult);

    @Override
    public String toString() {
        // Builds a label from the class name and identity hash, for example
        // AreaSyncAdapter@1b6d3586. Because the hash is taken from System.identityHashCode, the
        // label does not depend on any equals or hashCode override.
        return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
