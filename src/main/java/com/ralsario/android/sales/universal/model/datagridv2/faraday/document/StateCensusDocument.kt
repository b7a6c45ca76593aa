/*
 * Stores a state census response as an observable Couchbase document, under
 * StateCensusCachedResponse.id by default, with counties, attributes and outcomes as delegated
 * lists; the secondary constructor builds the document first, then fills them.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

import com.ralsario.shared.database.document.CouchbaseObservableDocument

class StateCensusDocument(
    id: String = StateCensusCachedResponse.id,
    map: MutableMap<String, Any?> = mutableMapOf(),
) : CouchbaseObservableDocument(StateCensusCachedResponse.TYPE, id, map), StateCensusCachedResponse {

    public override val counties: MutableList<CensusBlockCachedResponse> by mutableList()
    public override val attributes: MutableList<String> by mutableList()
    public override val outcomes: MutableList<String> by mutableList()

    constructor(
        id: String = StateCensusCachedResponse.id,
        map: MutableMap<String, Any?> = mutableMapOf(),
        counties: List<CensusBlockCachedResponse>,
        attributes: List<String>,
        outcomes: List<String>
    ) : this(
        id = id,
        map = map,
    ) {
        // As vals, these lists take += as an append onto the delegated list, not a replacement.
        this.counties += counties
        this.attributes += attributes
        this.outcomes += outcomes
    }
}
