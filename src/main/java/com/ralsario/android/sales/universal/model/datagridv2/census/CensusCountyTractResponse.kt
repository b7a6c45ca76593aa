/*
 * Decodes a tract's block groups (JSON key block_groups) with attribute and outcome strings; with
 * no defaults, default Json settings require every key.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CensusCountyTractResponse(
    @SerialName("block_groups") val blockGroups: List<CensusBlockGroupResponse?>,
    val attributes: List<String?>,
    val outcomes: List<String?>,
)
