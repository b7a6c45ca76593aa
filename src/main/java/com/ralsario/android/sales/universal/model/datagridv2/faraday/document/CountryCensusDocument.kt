/*
 * Couchbase-backed CountryCensusCachedResponse with states, attributes and outcomes delegated
 * through mutableList(). The secondary constructor runs the primary one with id and map, then
 * appends the given lists.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

import com.ralsario.shared.database.document.CouchbaseObservableDocument

class CountryCensusDocument(
    id: String = CountryCensusCachedResponse.id,
    map: MutableMap<String, Any> = mutableMapOf()
): CouchbaseObservableDocument(CountryCensusCachedResponse.TYPE, id, map), CountryCensusCachedResponse {
    /**
     * Mutable here so the constructor can append, although the interface exposes it as List.
     */
    override val states: MutableList<CensusBlockCachedResponse> by mutableList()
    override val attributes: MutableList<String> by mutableList()
    override val outcomes: MutableList<String> by mutableList()
    
    constructor(
        id: String = CountryCensusCachedResponse.id,
        map: MutableMap<String, Any> = mutableMapOf(),
        states: List<CensusBlockCachedResponse>,
        attributes: MutableList<String>,
        outcomes: MutableList<String>
    ) : this(id, map) {
        // Appends after any entries the list already holds.
        this.states.addAll(states)
        this.attributes.addAll(attributes)
        this.outcomes.addAll(outcomes)
    }
}
