/*
 * Keeps the ids of a Faraday area request in an observable Couchbase document, each a non-null Int
 * property delegated to the document. The secondary constructor runs the primary one with the
 * document id and backing map, then assigns all five ids, letting callers pass just those they
 * know.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

import com.ralsario.shared.database.document.CouchbaseObservableDocument

/**
 * Document holding the country, state, county, block group and tract ids of a Faraday area request.
 * Int.MIN_VALUE marks an id that has not been set.
 */
class FaradayAreaRequestParametersDocumentImpl(
    id: String = FaradayAreaRequestParametersDocument.id,
    map: MutableMap<String, Any?> = mutableMapOf(),
) : CouchbaseObservableDocument(FaradayAreaRequestParametersDocument.TYPE, id, map), FaradayAreaRequestParametersDocument {

    override var countryId: Int by nonNullValue(Int.MIN_VALUE)
    override var stateId: Int by nonNullValue(Int.MIN_VALUE)
    override var countyId: Int by nonNullValue(Int.MIN_VALUE)
    override var blockGroupId: Int by nonNullValue(Int.MIN_VALUE)
    override var tractId: Int by nonNullValue(Int.MIN_VALUE)

    constructor(
        id: String = FaradayAreaRequestParametersDocument.id,
        map: MutableMap<String, Any?> = mutableMapOf(),
        countryId: Int = Int.MIN_VALUE,
        stateId: Int = Int.MIN_VALUE,
        countyId: Int = Int.MIN_VALUE,
        blockGroupId: Int = Int.MIN_VALUE,
        tractId: Int = Int.MIN_VALUE,
    ) : this(
        id = id,
        map = map
    ) {
        // All five setters run here, so any id not passed is set to Int.MIN_VALUE through its
        // delegate rather than skipped.
        this.countryId = countryId
        this.stateId = stateId
        this.countyId = countyId
        this.blockGroupId = blockGroupId
        this.tractId = tractId
    }
}
