package com.ralsario.shared.database.document

import kotlin.reflect.KClass

/**
 * A value that is not a String, or names no constant, reads as null instead of throwing.
 */
inline fun <reified T : Enum<T>> enumTransformer(): EnumTransformer<T> =
    EnumTransformer(
        transformer = {
            try {
                (it as? String)?.let { name -> enumValueOf<T>(name) }
            } catch (e: Exception) {
                null
            }
        }
    )

/**
 * check throws IllegalStateException for any other class, so the delegates calling this fail when
 * constructed.
 */
internal fun <T : Any> KClass<T>.requireJsonType() {
    check(isJsonType) { "Must be valid JSON type: String, Number, or Boolean" }
}

/**
 * A missing or non-list value is replaced by an empty list. Rejected entries are removed from the
 * map itself, which is rewritten only when something was dropped.
 */
private fun <T> MutableMap<String, Any>.getList(key: String, filter: List<*>.() -> List<T>): List<T> {
    val list = (this[key] as? List<*>) ?: listOf<Any>().also {
        this[key] = it
    }
    val filtered = list.filter()
    if (filtered.size < list.size) {
        this[key] = filtered
        return filtered
    }
    return list as List<T>
}

internal fun <T : Any> MutableMap<String, Any>.getList(key: String, tClass: KClass<T>): List<T> =
    getList(key) { filter { it != null && tClass.isInstance(it) } as List<T> }

/**
 * Elements are copied into mutable maps and that list is stored back, so edits to the copies are
 * what the document holds.
 */
internal fun MutableMap<String, Any>.getDocList(key: String): List<MutableMap<String, Any>> =
    getList(key, Map::class).map { (it as Map<String, Any>).toMutableMap() }.also {
        this[key] = it
    }

private fun <T : Any> MutableMap<String, Any>.getNullableList(key: String, tClass: KClass<T>): List<T?> =
    getList(key) { filter { it == null || tClass.isInstance(it) } } as List<T?>

/**
 * Storing the mutable copy under the key makes later edits to the returned list change the map.
 */
internal fun <T : Any> MutableMap<String, Any>.getMutableList(key: String, tClass: KClass<T>): MutableList<T> =
    getList(key, tClass).toMutableList().also {
        this[key] = it
    }

internal fun <T : Any> MutableMap<String, Any>.getNullableMutableList(key: String, tClass: KClass<T>): MutableList<T?> =
    getNullableList(key, tClass).toMutableList().also {
        this[key] = it
    }

/**
 * A stored list is accepted and turned into a set, so duplicates collapse, e.g. [1, 1, 2] becomes
 * {1, 2}.
 */
private fun <T> MutableMap<String, Any>.getSet(key: String, filter: (Set<*>.() -> Set<T>)): Set<T> {
    val set = (this[key] as? Set<*>) ?: ((this[key] as? List<*>)?.toSet() ?: setOf<Any>()).also {
        this[key] = it
    }
    val filtered = set.filter()
    if (filtered.size < set.size) {
        this[key] = filtered
        return filtered
    }
    return set as Set<T>
}

private fun <T : Any> MutableMap<String, Any>.getSet(key: String, tClass: KClass<T>): Set<T> =
    getSet(key) { filter { it != null && tClass.isInstance(it) }.toSet() as Set<T> }

private fun <T : Any> MutableMap<String, Any>.getNullableSet(key: String, tClass: KClass<T>): Set<T?> =
    getSet(key) { filter { it == null || tClass.isInstance(it) }.toSet() as Set<T?> }

internal fun <T : Any> MutableMap<String, Any>.getMutableSet(key: String, tClass: KClass<T>): MutableSet<T> =
    getSet(key, tClass).toMutableSet().also {
        this[key] = it
    }

private fun <T : Any> MutableMap<String, Any>.getNullableMutableSet(key: String, tClass: KClass<T>): MutableSet<T?> =
    getNullableSet(key, tClass).toMutableSet().also {
        this[key] = it
    }
