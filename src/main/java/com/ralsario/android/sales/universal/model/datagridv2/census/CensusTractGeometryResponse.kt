package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.Serializable

/**
 * The parsed form of a census tract's geometry, held next to its raw text. No reader uses its
 * parts yet, so it carries none; unknown keys are left to the Json instance's settings.
 */
@Serializable
class CensusTractGeometryResponse
