/*
 * Describes how an address-level response is cached as a Couchbase document: label lists for
 * outcomes and segments, the individuals found, their count and a timestamp. The nested Individual
 * interface gives the per-person fields, from location and address parts to names and contact
 * flags.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

import com.ralsario.shared.database.document.interfaces.CouchbaseDocument

interface AddressesWithinXYTileCachedResponse : CouchbaseDocument {
    companion object {
        /**
         * Evaluates to "AddressesWithinXYTileCachedResponse"; the `!!` cannot fail because a named
         * interface always has a simple name.
         */
        val TYPE = AddressesWithinXYTileCachedResponse::class.simpleName!!

        /**
         * A fixed constant, not one derived per tile.
         */
        const val id = "AddressLevelResponse"
    }

    val outcomes: List<String>
    val segments: List<String>
    val individuals: List<AddressesWithinXYTileDocument.AddressLevelIndividual>
    /**
     * The only mutable member; the lists are exposed read-only.
     */
    var individualCount: Long
    val timestamp: AddressesWithinXYTileDocument.Timestamp

    interface Individual {
        val faradayPersonId: String?
        val lat: Double?
        val lng: Double?
        val segments: List<Long>
        /**
         * Typed as Number, unlike segments, which are Long.
         */
        val outcomes: List<Number>
        val phone: String?
        val address: String
        val houseNumberAndStreet: String?
        val unitNumber: String?
        val city: String?
        val state: String?
        val postcode: String?
        val firstName: String?
        val lastName: String?
        val fullName: String
        val doNotCallEstimate: Boolean?
        val headOfHousehold: Boolean?
    }
}
