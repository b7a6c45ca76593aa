/*
 * Serializable county census record with an id, optional counts and geometry, and numeric
 * attribute and outcome lists.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.Serializable

@Serializable
data class CensusCountyInStateResponse (
    val id: Long,
    val individuals: Long?,
    val addresses: Long?,
    val attributes: List<Double?>,
    val outcomes: List<Double>?,
    val geometry: String?
)
