/*
 * Holds one census tract's counts, numeric attribute and outcome lists, and geometry as a
 * serializable data holder.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts missing keys; only geometryResponseObjects
 * can be reassigned after construction.
 */
@Serializable
data class CensusTractInCountyResponse(
    val id : String? = null ,
    val individuals : Long? = null,
    val addresses: Long? = null ,
    val attributes : List<Double?>? = null,
    val outcomes : List<Double>? = null,
    val geometry: String? = null,
    var geometryResponseObjects: CensusTractGeometryResponse? = null
)
