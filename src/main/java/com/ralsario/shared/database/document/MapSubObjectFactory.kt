/*
 * Builds a MapSubObject of type T from a nested map and its change callback; as a fun interface it
 * can be given as a lambda.
 */
package com.ralsario.shared.database.document

fun interface MapSubObjectFactory<T : MapSubObject> {
    fun create(
        map: MutableMap<String, Any?>,
        notify: () -> Unit
    ): T
}
