/*
 * Stores instants as epoch milliseconds and converts them back. Any stored value that is not a
 * Long reads as null.
 */
package com.ralsario.shared.database.document

import kotlinx.datetime.Instant

internal class InstantTransformer : Transformer<Instant> {
    override val transformer: (Instant?) -> Long? = { it?.toEpochMilliseconds() }
    override val reverseTransformer: (Any?) -> Instant? =
        { if (it is Long) Instant.fromEpochMilliseconds(it) else null }
}
