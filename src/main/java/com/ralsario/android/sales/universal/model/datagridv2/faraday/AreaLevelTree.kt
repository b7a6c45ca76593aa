/*
 * Holds an optional root CountryAreaNode, null until one is assigned.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday

data class AreaLevelTree(var node: CountryAreaNode? = null)
