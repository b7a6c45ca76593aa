/*
 * Builds a value index with one property item per name, in the order the names are given.
 */
package com.ralsario.shared.database.extensions

import com.couchbase.lite.kmm.IndexBuilder
import com.couchbase.lite.kmm.ValueIndex
import com.couchbase.lite.kmm.ValueIndexItem

fun valueIndex(vararg properties: String): ValueIndex =
    IndexBuilder.valueIndex(*properties.map { ValueIndexItem.property(it) }.toTypedArray())
