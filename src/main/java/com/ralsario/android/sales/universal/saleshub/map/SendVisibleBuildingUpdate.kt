/*
 * Suspending send of one visible-building update to the fragment's addressLevelDataPointsActor.
 */
package com.ralsario.android.sales.universal.saleshub.map

class SendVisibleBuildingUpdate(
    private val mapFragment: MapFragment,
    private val update: VisibleBuildingUpdate
) {
    suspend operator fun invoke() = mapFragment.addressLevelDataPointsActor.send(update)
}
