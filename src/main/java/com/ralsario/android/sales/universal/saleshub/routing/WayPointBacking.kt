/*
 * Carries one way point's name, start address, status image, position, coordinates, optional
 * navigation intent and id.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import android.content.Intent
import android.graphics.drawable.Drawable

data class WayPointBacking(
        val name: String,
        val startAddress: String,
        val statusImage: Drawable,
        val position: Int,
        val latitude: Double,
        val longitude: Double,
        val navIntent: Intent?,
        val id: Long
)
