/*
 * Couchbase-backed implementation of BlockGroupCensusCachedResponse whose tracts, attributes and
 * outcomes are lists delegated through mutableList(). The secondary constructor builds the
 * document from id and map, then fills the three lists.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

import com.ralsario.shared.database.document.CouchbaseObservableDocument

class BlockGroupCensusDocument(
    id: String = BlockGroupCensusCachedResponse.id,
    map: MutableMap<String, Any> = mutableMapOf()
): CouchbaseObservableDocument(BlockGroupCensusCachedResponse.TYPE, id, map), BlockGroupCensusCachedResponse {
    /**
     * Typed MutableList so the constructor can append to it, while the interface exposes only
     * List.
     */
    override val tracts: MutableList<CensusBlockCachedResponse> by mutableList()
    override val attributes: MutableList<String> by mutableList()
    override val outcomes: MutableList<String> by mutableList()

    /**
     * Runs the primary constructor first, so the delegated lists exist before any addAll.
     */
    constructor(
        id: String = BlockGroupCensusCachedResponse.id,
        map: MutableMap<String, Any> = mutableMapOf(),
        tracts: List<CensusBlockCachedResponse>,
        attributes: MutableList<String>,
        outcomes: MutableList<String>
    ) : this(id, map) {
        // addAll appends rather than replaces, so entries the lists already hold stay ahead of
        // these.
        this.tracts.addAll(tracts)
        this.attributes.addAll(attributes)
        this.outcomes.addAll(outcomes)
    }
}
