/*
 * Runs location sync through the shared data-layer sync adapter base. It supplies a new
 * LocationUpdater as the worker and tags the run with the LOCATION sync type, and both
 * constructors pass their flags straight to the base class.
 */
package com.ralsario.android.sales.universal.sync.locations;

import android.content.Context;

import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.sync.base.DataLayerSyncAdapter;

public class LocationSyncAdapter extends DataLayerSyncAdapter<LocationUpdater> {

    public LocationSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    public LocationSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    protected LocationUpdater createUpdater() {
        return new LocationUpdater();
    }

    @Override
    protected SyncType syncType() {
        return SyncType.LOCATION;
    }
}
