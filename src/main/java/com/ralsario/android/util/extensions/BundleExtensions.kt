/*
 * Stores sets in a Bundle as string lists or long arrays and reads them back as HashSets. A null
 * set, or a missing key, comes back as null.
 */
package com.ralsario.android.util.extensions

import android.os.Bundle

fun Bundle.putStringHashSet(key: String, set: Set<String>?) {
    val list = set?.let { ArrayList(it) }
    putStringArrayList(key, list)
}

fun Bundle.getStringHashSet(key: String): HashSet<String>? {
    val list = getStringArrayList(key) ?: return null
    return HashSet(list)
}

fun Bundle.putLongHashSet(key: String, set: Set<Long>?) {
    val ls = set?.toLongArray()
    putLongArray(key, ls)
}

fun Bundle.getLongHashSet(key: String): HashSet<Long>? {
    val longArray = getLongArray(key) ?: return null
    return HashSet(longArray.toList())
}
