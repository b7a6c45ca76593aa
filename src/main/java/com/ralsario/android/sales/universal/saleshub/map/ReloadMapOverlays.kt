/*
 * A MapViewEvent whose only payload is the given set of map overlays.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.MapOverlay

class ReloadMapOverlays(val mapOverlays: Set<MapOverlay>) : MapViewEvent()
