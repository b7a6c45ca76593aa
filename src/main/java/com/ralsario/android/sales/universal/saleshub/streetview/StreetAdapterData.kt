/*
 * Sealed base type for street adapter items, with no members.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

sealed class StreetAdapterData
