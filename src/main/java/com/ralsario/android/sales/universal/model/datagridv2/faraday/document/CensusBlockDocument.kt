/*
 * Couchbase-backed CensusBlockCachedResponse whose fields are delegated. The scalars are set by
 * assignment and the lists are filled with addAll after the primary constructor has run.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

import com.ralsario.shared.database.document.CouchbaseObservableDocument

class CensusBlockDocument(
    id: String = CensusBlockCachedResponse.id,
    map: MutableMap<String, Any> = mutableMapOf()
): CouchbaseObservableDocument(CensusBlockCachedResponse.TYPE, id, map), CensusBlockCachedResponse {
    /**
     * Defaults to 0 when no value has been set; addresses below follows the same rule.
     */
    override var individuals: Long by nonNullValue(0)
    override var addresses: Long by nonNullValue(0)
    override val attributes: MutableList<Double> by mutableList()
    override val outcomes: MutableList<Double> by mutableList()
    /**
     * Defaults to the empty string.
     */
    override var geometry: String by nonNullValue("")
    
    /**
     * Calls this(id, map) first so the delegates are ready before assignment.
     */
    constructor(
        id: String = CensusBlockCachedResponse.id,
        map: MutableMap<String, Any> = mutableMapOf(),
        individuals: Long,
        addresses: Long,
        attributes: MutableList<Double>,
        outcomes: MutableList<Double>,
        geometry: String
    ) : this(id, map) {
        this.individuals = individuals
        this.addresses = addresses
        // Appends, so values already in the list are kept ahead of these.
        this.attributes.addAll(attributes)
        this.outcomes.addAll(outcomes)
        this.geometry = geometry
    }
}
