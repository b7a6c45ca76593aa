package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

/**
 * Area parameters of a Faraday area request, implemented by [FaradayAreaRequestParametersDocumentImpl]
 */
interface FaradayAreaRequestParametersDocument {

    val countryId: Int
    val stateId: Int
    val countyId: Int
    val blockGroupId: Int
    val tractId: Int

    companion object {

        /**
         * Default document id, used by the implementing document unless another id is passed.
         */
        const val id = "FaradayAreaRequestParameters"
        /**
         * Named after this interface, not the implementing class.
         */
        val TYPE: String = FaradayAreaRequestParametersDocument::class.simpleName!!
    }
}
