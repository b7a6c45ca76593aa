/*
 * Sends one autocomplete lookup per search text on a single background thread and reports the
 * suggestions as one-line address strings. The client is built on first use from the two
 * credentials. Blank text or blank credentials give an empty list at once, without touching the
 * client or the executor.
 */
package com.ralsario.android.services

import com.ralsario.android.util.Log
import com.smartystreets.api.ClientBuilder
import com.smartystreets.api.StaticCredentials
import com.smartystreets.api.us_autocomplete_pro.Lookup
import com.smartystreets.api.us_autocomplete_pro.Suggestion
import java.util.concurrent.Executors

/**
 * US address suggestions for the route start and end fields, through the SmartyStreets
 * autocomplete client. Requests run one at a time in the order made, so the last answer is the
 * one for the latest text. No credentials ship with this build: without them no request is sent
 * and every search gets an empty list.
 */
class SmartyStreetsAddressService(
    private val authId: String = "",
    private val authToken: String = ""
) {

    private val client by lazy {
        // Lazy, so the client is built only when a search actually needs it.
        ClientBuilder(StaticCredentials(authId, authToken)).buildUsAutocompleteProApiClient()
    }

    /**
     * A single thread runs lookups one after another in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /** [onResult] is called on a background thread, or at once when nothing is sent. */
    fun requestAddressMatch(search: String, onResult: (List<String>) -> Unit) {
        if (search.isBlank() || authId.isBlank() || authToken.isBlank()) {
            onResult(emptyList())
            return
        }
        executor.execute {
            val suggestions = try {
                // A null result counts as no suggestions.
                client.send(Lookup(search))?.toList() ?: emptyList()
            } catch (e: Exception) {
                Log.exception(e)
                emptyList<Suggestion>()
            }
            onResult(suggestions.map { it.text() })
        }
    }

    /** e.g. "123 Main St Apt 4, Springfield, IL 62701". */
    private fun Suggestion.text(): String {
        // Null or blank parts are dropped along with their separators, so a suggestion without a
        // secondary line gives "123 Main St, Springfield, IL 62701".
        val street = listOfNotNull(streetLine, secondary).filter { it.isNotBlank() }.joinToString(" ")
        val stateZip = listOfNotNull(state, zipcode).filter { it.isNotBlank() }.joinToString(" ")
        return listOf(street, city ?: "", stateZip).filter { it.isNotBlank() }.joinToString(", ")
    }
}
