/*
 * Decodes a county's tracts with attribute and outcome strings; each field defaults to null when
 * its key is absent.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.Serializable

@Serializable
data class CensusCountyResponse(
    val tracts: List<CensusTractInCountyResponse>? = null,
    val attributes: List<String?>? = null,
    val outcomes: List<String>? = null,
)
