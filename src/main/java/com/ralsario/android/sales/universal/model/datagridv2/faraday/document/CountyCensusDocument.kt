/*
 * Stores a county census response in an observable Couchbase document whose block groups,
 * attributes and outcomes are lists delegated to the document; the secondary constructor builds
 * the document first, then fills them.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

import com.ralsario.shared.database.document.CouchbaseObservableDocument

class CountyCensusDocument(
    id: String = "CountyCensus",
    map: MutableMap<String, Any?> = mutableMapOf(),
) : CouchbaseObservableDocument(CountyCensusCachedResponse.TYPE, id, map), CountyCensusCachedResponse {

    public override val blockGroups: MutableList<CensusBlockCachedResponse> by mutableList()
    public override val attributes: MutableList<String> by mutableList()
    public override val outcomes: MutableList<String> by mutableList()

    constructor(
        id: String = "CountyCensus",
        map: MutableMap<String, Any?> = mutableMapOf(),
        blockGroups: List<CensusBlockCachedResponse>,
        attributes: List<String>,
        outcomes: List<String>,
    ) : this(
        id = id,
        map = map
    ) {
        // The properties are vals, so += appends to the delegated list instead of replacing it.
        this.blockGroups += blockGroups
        this.attributes += attributes
        this.outcomes += outcomes
    }
}
