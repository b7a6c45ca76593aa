/*
 * Label-row item; isEven picks the even or odd text.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

data class StreetViewEvenOddMarker(val isEven: Boolean) : StreetAdapterData()
