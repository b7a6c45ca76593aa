/*
 * Serializable container holding census block records under states, plus attribute and outcome
 * string lists.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel

import kotlinx.serialization.Serializable

@Serializable
data class CountryAreaApiModel(
  val states: List<CensusBlockDetailsApiModel>,
  val attributes: List<String>,
  val outcomes: List<String>,
)
