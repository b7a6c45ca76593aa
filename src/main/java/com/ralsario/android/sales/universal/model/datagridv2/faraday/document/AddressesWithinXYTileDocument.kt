/*
 * Stores a cached response describing the individuals at addresses inside one XY tile as a
 * Couchbase document backed by a mutable map. The primary constructor wraps a given id and map,
 * the Document constructor copies a stored document's map, and the data constructor first runs the
 * primary one and then fills the fields from an API model. Each API individual becomes an
 * AddressLevelIndividual sub-object stored in a notifying list. Sub-objects keep their values in
 * nested maps, and the individual works out its formatted address and full name again on every
 * read.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

import com.couchbase.lite.kmm.Document
import com.google.i18n.addressinput.common.AddressData
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.IndividualAddressApiModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.IndividualsWithinXYTileApiModel
import com.ralsario.android.util.AddressUtils
import com.ralsario.android.util.TextUtilities
import com.ralsario.shared.database.document.CouchbaseObservableDocument
import com.ralsario.shared.database.document.MapSubObject
import com.ralsario.shared.database.document.interfaces.CouchbaseDocument
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import java.util.Locale

class AddressesWithinXYTileDocument(
    id: String = "AddressLevelResponse",
    map: MutableMap<String, Any?> = mutableMapOf(),
) : CouchbaseObservableDocument(
    type = AddressesWithinXYTileCachedResponse.TYPE,
    id = id,
    map = map
),
    AddressesWithinXYTileCachedResponse {
    /**
     * Long.MIN_VALUE is passed as this delegate's default value.
     */
    override var individualCount by nonNullValue(Long.MIN_VALUE)
    override val individuals by notifyList(::AddressLevelIndividual)
    override val timestamp by doc(::Timestamp)
    override val segments by mutableList(String::class, false)
    override val outcomes by mutableList(String::class, false)

    //region constructors
    constructor(document: Document) : this(document.id, document.toMap().toMutableMap())
// endregion

    // region init
    constructor(
        id: String = "AddressLevelResponse",
        map: MutableMap<String, Any?> = mutableMapOf(),
        data: IndividualsWithinXYTileApiModel,
    ) : this(id = id, map = map) {
        // These writes run only after the primary constructor has bound every delegate to map, so
        // they go into that map.
        individualCount = data.individualCount
        individuals.addAll(toAddressLevelIndividuals(data.individualAddressApiModels))
        segments.addAll(data.segments)
        outcomes.addAll(data.outcomes)
    }

    /**
     * Builds a new list of sub-objects in the same order as the input; an empty input gives an
     * empty list.
     */
    private fun toAddressLevelIndividuals(
        individualAddressApiModels: List<IndividualAddressApiModel>,
    ): List<AddressLevelIndividual> {
        return mutableListOf<AddressLevelIndividual>().apply {
            // The result of map is thrown away; each individual reaches the list only through the
            // add call inside let.
            individualAddressApiModels.map {
                AddressLevelIndividual().apply {
                    faradayPersonId = it.faradayPersonId
                    lat = it.lat
                    lng = it.lng
                    firstName = it.firstName
                    lastName = it.lastName
                    houseNumberAndStreet = it.houseNumberAndStreet
                    unitNumber = it.unitNumber
                    city = it.city
                    state = it.state
                    postcode = it.postcode
                    phone = it.phone
                    doNotCallEstimate = it.isDoNotCallEstimate
                    headOfHousehold = it.isHeadOfHousehold
                    // Null segment ids are dropped, but null outcomes become 0.0, so outcomes keep
                    // the input length, e.g. [1.5, null] becomes [1.5, 0.0].
                    it.segments?.let { segments -> this.segments?.addAll(segments.filterNotNull()) }
                    it.outcomes?.let { outcomes -> this.outcomes?.addAll(outcomes.map { it ?: 0.0 }) }
                }.let { add(it) }
            }
        }
    }
    // endregion


    // region sub objects
    class Timestamp(
        map: MutableMap<String, Any?> = mutableMapOf(),
        notify: () -> Unit = {},
    ) : MapSubObject(map, notify), CouchbaseDocument.Doc {
        override val type by nonNullValue("")
        // The defaults for created and updated read the current clock when this sub-object is
        // built.
        override val created by nonNullValue(Clock.System.now())
        override val updated by nonNullValue(Clock.System.now())
        // The default for last is updated's epoch milliseconds as a string, taken when this
        // delegate is set up.
        override val last by nonNullValue(updated.toEpochMilliseconds().toString())
    }

    class AddressLevelIndividual(
        map: MutableMap<String, Any?> = mutableMapOf(),
        notify: () -> Unit = {},
    ) : MapSubObject(
        map, notify
    ), AddressesWithinXYTileCachedResponse.Individual {
        override var faradayPersonId by nullableNotifyValue<String>()
        override var lat by nullableNotifyValue<Double>()
        override var lng by nullableNotifyValue<Double>()
        override var firstName by nullableNotifyValue<String>()
        override var lastName by nullableNotifyValue<String>()
        override var houseNumberAndStreet by nullableNotifyValue<String>()
        override var unitNumber by nullableNotifyValue<String>()
        override var city by nullableNotifyValue<String>()
        override var state by nullableNotifyValue<String>()
        override var postcode by nullableNotifyValue<String>()
        override var phone by nullableNotifyValue<String>()
        override var doNotCallEstimate by nullableNotifyValue<Boolean>()
        override var headOfHousehold by nullableNotifyValue<Boolean>()
        override val segments by mutableList<Long>()
        override val outcomes by mutableList<Number>()

        override val address: String get() {
            // Builds a US-country address on every read, with the unit number added as a second
            // address line after the street.
            val addressData = AddressData.Builder()
                .setCountry(Locale.US.country)
                .setPostalCode(postcode)
                .setLocality(city)
                .setAdminArea(state)
                .addAddressLine(houseNumberAndStreet)
                .addAddressLine(unitNumber)
                .build()
            // with puts doubleLineAddress from AddressUtils in scope so it can be read on
            // addressData.
            return with(AddressUtils) { addressData.doubleLineAddress }
        }

        override val fullName: String get() {
            // Joining the nullable first and last names is handed to TextUtilities.
            return TextUtilities.getFullNameFrom(firstName, lastName)
        }
    }
    //endregion
}
