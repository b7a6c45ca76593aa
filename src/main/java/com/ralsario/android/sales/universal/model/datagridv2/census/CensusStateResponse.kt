/*
 * Serializable container holding a list of nullable county entries plus nullable string lists for
 * attributes and outcomes.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.Serializable

@Serializable
data class CensusStateResponse (
    val counties: List<CensusCountyInStateResponse?>,
    val attributes: List<String?>,
    val outcomes: List<String?>
)
