/*
 * Serializable record holding one numeric id, optional individual and address counts, nullable
 * numeric attribute and outcome lists, and an optional geometry string.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.Serializable

@Serializable
data class CensusStateInCountryResponse(
    val id: Int,
    val individuals: Int?,
    val addresses: Int?,
    val attributes: List<Double?>,
    val outcomes: List<Double?>,
    val geometry: String?
)
