/*
 * Map view event that carries a camera update for the map to animate.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.google.android.gms.maps.CameraUpdate

class AnimateCamera(val cameraUpdate: CameraUpdate) : MapViewEvent()
