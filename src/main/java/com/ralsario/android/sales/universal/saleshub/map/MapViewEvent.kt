package com.ralsario.android.sales.universal.saleshub.map

/**
 * Sealed base for map view events, so every subclass must be declared in this module and package.
 */
sealed class MapViewEvent
