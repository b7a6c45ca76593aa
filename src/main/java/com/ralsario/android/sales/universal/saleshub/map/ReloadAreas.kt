/*
 * A MapViewEvent whose only payload is the given set of areas.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.Area

class ReloadAreas(val areas: Set<Area>) : MapViewEvent()
