/*
 * Binds the shared data-layer sync base to routes: the base is parameterised on RouteUpdater, this
 * class builds a new one on each call and reports the ROUTE sync type.
 */
package com.ralsario.android.sales.universal.sync.routes

import android.content.Context
import com.ralsario.android.sales.universal.features.lumberjack.SyncType
import com.ralsario.android.sales.universal.sync.base.DataLayerSyncAdapter

class RouteSyncAdapter @JvmOverloads constructor(context: Context, autoInitialize: Boolean, allowParallelSyncs: Boolean = false) :
        DataLayerSyncAdapter<RouteUpdater>(context, autoInitialize, allowParallelSyncs) {

    override fun createUpdater() = RouteUpdater()

    override fun syncType() = SyncType.ROUTE

}
