/*
 * Map view event with no data, shared as a single object instance.
 */
package com.ralsario.android.sales.universal.saleshub.map

object ClusterEvent : MapViewEvent()
