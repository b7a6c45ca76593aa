/*
 * Serializable country census payload holding nullable per-state entries and nullable-string
 * attribute and outcome lists.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.Serializable

@Serializable
data class CensusCountryResponse (
    val states: List<CensusStateInCountryResponse?>,
    val attributes: List<String?>,
    val outcomes: List<String?>
)
