/*
 * Plugs map overlay syncing into the shared data-layer sync adapter. The parent drives the sync,
 * and this subclass supplies a new MapOverlayUpdater on each createUpdater call and tags the run
 * with SyncType.MAP_OVERLAY.
 */
package com.ralsario.android.sales.universal.sync.mapoverlay;

import android.content.Context;

import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.sync.base.DataLayerSyncAdapter;

public class MapOverlaySyncAdapter extends DataLayerSyncAdapter<MapOverlayUpdater> {

	public MapOverlaySyncAdapter(Context context, boolean autoInitialize) {
		super(context,autoInitialize);
	}
	
	public MapOverlaySyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
	}

	@Override
	protected MapOverlayUpdater createUpdater() {
		return new MapOverlayUpdater();
	}

	@Override protected SyncType syncType() {
		return SyncType.MAP_OVERLAY;
	}
}
