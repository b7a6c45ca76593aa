/*
 * Base for objects backed by a nested map that report their changes through a notify callback
 * given by their creator.
 */
package com.ralsario.shared.database.document

abstract class MapSubObject(
    map: MutableMap<String, Any?>,
    override val notify: () -> Unit
) : MapObject(map)
