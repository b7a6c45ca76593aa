/*
 * Lets subclasses declare delegated properties over a shared string-keyed map by calling factory
 * methods that pick a delegate class by nullability, notification, default value and collection
 * kind. Each scalar factory also picks a Transformer: a caller-supplied one wins, Instant gets one
 * shared instance, and enums get a parser that turns a stored name into a constant. The file-level
 * helpers read list and set entries from such a map, filter out elements of the wrong class and
 * store the result back under the same key. Collection factories check the element class with
 * isJsonType when the delegate is created.
 */
package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlinx.datetime.Instant

/**
 * Subclasses pass in the backing map and supply notify; every delegate returned here is typed with
 * MapObject as its receiver.
 */
abstract class MapObject(val map: MutableMap<String, Any?>) {

    /**
     * The explicit transformer takes priority; otherwise the class-based lookup below is used,
     * which returns a transformer only for Instant and null for every other class.
     */
    fun <T : Any> nullableValue(tClass: KClass<T>, onSet: ((T) -> Unit)?, transformer: Transformer<T>? = null): ReadWriteProperty<MapObject, T?> = MapObjectProperty(tClass, onSet, transformer ?: transformer(tClass))

    /**
     * The reified wrappers only turn T into its KClass and forward to the explicit overloads, so
     * the transformer fallback is the same for both forms.
     */
    inline fun <reified T : Any> nullableValue(noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T?> = nullableValue(T::class, onSet)

    inline fun <reified T : Any> nonNullValue(default: T, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T> = nonNullValue(T::class, default, onSet)

    inline fun <reified T : Any> nullableNotifyValue(noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T?> = nullableNotifyValue(T::class, onSet)

    inline fun <reified T : Any> nonNullNotifyValue(default: T, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T> = nonNullNotifyValue(T::class, default, onSet)

    // The unused dummy parameter keeps this overload apart from the enum one on the JVM
    inline fun <reified T : Any> value(dummy: Nothing? = null, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T?> = nullableValue(T::class, onSet)

    /**
     * Enum overload: the stored value is read back as a constant name, for example "RED" becomes
     * RED, while a non-String value or an unknown name becomes null instead of an exception.
     */
    inline fun <reified T : Enum<T>> value(noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T?> = nullableValue(
        T::class,
        onSet,
        EnumTransformer {
            try {
                // enumValueOf is case-sensitive and throws for names it does not know, so "red"
                // lands in the catch and yields null.
                if (it is String) enumValueOf<T>(it) else null
            } catch (_: Exception) {
                null
            }
        }
    )

    /**
     * Same transformer fallback as the nullable form, with default handed to the delegate; the
     * result is cast to the non-null property type.
     */
    fun <T : Any> nonNullValue(tClass: KClass<T>, default: T, onSet: ((T) -> Unit)?, transformer: Transformer<T>? = null): ReadWriteProperty<MapObject, T> = MapObjectRequiredProperty(tClass, default, onSet, transformer ?: transformer(tClass)) as ReadWriteProperty<MapObject, T>

    /**
     * The default comes before dummy so that a call with a positional default resolves here and
     * not to the nullable overload.
     */
    inline fun <reified T : Any> value(default: T, dummy: Nothing? = null, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T> = nonNullValue(T::class, default, onSet)

    inline fun <reified T : Enum<T>> value(default: T, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T> = nonNullValue(
        T::class,
        default,
        onSet,
        EnumTransformer {
            try {
                if (it is String) enumValueOf<T>(it) else null
            } catch (_: Exception) {
                null
            }
        }
    )

    /**
     * The notifying forms mirror the plain ones and differ only in the delegate class they build.
     */
    fun <T : Any> nullableNotifyValue(tClass: KClass<T>, onSet: ((T) -> Unit)?, transformer: Transformer<T>? = null): ReadWriteProperty<MapObject, T?> = MapObjectNotifyProperty(tClass, onSet, transformer ?: transformer(tClass))

    inline fun <reified T : Any> notifyValue(dummy: Nothing? = null, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T?> = nullableNotifyValue(T::class, onSet)

    inline fun <reified T : Enum<T>> notifyValue(noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T?> = nullableNotifyValue(
        T::class,
        onSet,
        EnumTransformer {
            try {
                if (it is String) enumValueOf<T>(it) else null
            } catch (_: Exception) {
                null
            }
        }
    )

    /**
     * The cast matches the one in nonNullValue so callers get a non-null property type.
     */
    fun <T : Any> nonNullNotifyValue(tClass: KClass<T>, default: T, onSet: ((T) -> Unit)?, transformer: Transformer<T>? = null): ReadWriteProperty<MapObject, T> = MapObjectRequiredNotifyProperty(tClass, default, onSet, transformer ?: transformer(tClass)) as ReadWriteProperty<MapObject, T>

    inline fun <reified T : Any> notifyValue(default: T, dummy: Nothing? = null, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T> = nonNullNotifyValue(T::class, default, onSet)

    inline fun <reified T : Enum<T>> notifyValue(default: T, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T> = nonNullNotifyValue(
        T::class,
        default,
        onSet,
        EnumTransformer {
            try {
                if (it is String) enumValueOf<T>(it) else null
            } catch (_: Exception) {
                null
            }
        }
    )

    /**
     * Nested documents get a read-only property built from the factory, so the sub-object
     * reference itself cannot be reassigned through it.
     */
    fun <T : MapSubObject> doc(factory: MapSubObjectFactory<T>): ReadOnlyProperty<MapObject, T> = MapObjectDocProperty(factory)

    inline fun <reified T : Any> list() = list(T::class, null is T)

    /**
     * The element class is checked when the delegate is created, so a property with an unsupported
     * element class fails during construction of the subclass, not on first read.
     */
    fun <T : Any> list(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, List<T?>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableListProperty(tClass)
            } else {
                MapObjectListProperty(tClass)
            }
        } else {
            // list and mutableList throw IllegalStateException here, but notifyList, set,
            // mutableSet and notifySet throw plain RuntimeException, so a catch written for one
            // kind does not cover the others.
            throw IllegalStateException("List must contain JSON value type")
        }
    }

    fun <T : MapSubObject> list(factory: MapSubObjectFactory<T>): ReadOnlyProperty<MapObject, List<T>> = MapObjectDocListProperty(factory)

    inline fun <reified T : Any> mutableList() = mutableList(T::class, null is T)

    fun <T : Any> mutableList(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, MutableList<T>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableMutableListProperty(tClass) as ReadOnlyProperty<MapObject, MutableList<T>>
            } else {
                MapObjectMutableListProperty(tClass)
            }
        } else {
            throw IllegalStateException("List must contain JSON value type")
        }
    }

    fun <T : MapSubObject> mutableList(factory: MapSubObjectFactory<T>): ReadOnlyProperty<MapObject, MutableList<T>> = MapObjectDocMutableListProperty(factory)

    inline fun <reified T : Any> notifyList() = notifyList(T::class, null is T)

    fun <T : Any> notifyList(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, List<T?>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableListNotifyProperty(
                    tClass
                )
            } else {
                MapObjectListNotifyProperty(tClass)
            }
        } else {
            throw RuntimeException("List must contain JSON value type")
        }
    }

    fun <T : MapSubObject> notifyList(factory: MapSubObjectFactory<T>): ReadOnlyProperty<MapObject, MutableList<T>> = MapObjectDocListNotifyProperty(factory)

    inline fun <reified T : Any> set() = set(T::class, null is T)

    fun <T : Any> set(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, Set<T?>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableSetProperty(tClass)
            } else {
                MapObjectSetProperty(tClass)
            }
        } else {
            throw RuntimeException("Set must contain JSON value type")
        }
    }

    inline fun <reified T : Any> mutableSet() = mutableSet(T::class, null is T)

    fun <T : Any> mutableSet(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, MutableSet<T>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableMutableSetProperty(
                    tClass
                ) as ReadOnlyProperty<MapObject, MutableSet<T>>
            } else {
                MapObjectMutableSetProperty(tClass)
            }
        } else {
            throw RuntimeException("Set must contain JSON value type")
        }
    }

    inline fun <reified T : Any> notifySet() = notifySet(T::class, null is T)

    fun <T : Any> notifySet(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, Set<T?>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableSetNotifyProperty(tClass)
            } else {
                MapObjectSetNotifyProperty(tClass)
            }
        } else {
            throw RuntimeException("Set must contain JSON value type")
        }
    }

    /**
     * Supplied by each subclass; the notifying delegates receive the owning MapObject and can
     * reach this callback through it.
     */
    abstract val notify: () -> Unit

    companion object {
        /**
         * Created on first use and shared by all MapObject instances.
         */
        private val instantTransformer: InstantTransformer by lazy { InstantTransformer() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> transformer(tClass: KClass<T>): Transformer<T>? {
        return when (tClass) {
            Instant::class -> instantTransformer as Transformer<T>
            else -> null
        }
    }
}

/**
 * Builds the same non-throwing name-to-constant conversion as the enum overloads, for code outside
 * this class.
 */
internal inline fun <reified T : Enum<T>> enumTransformer(): EnumTransformer<T> =
    EnumTransformer(
        reverseTransformer = {
            try {
                (it as? String)?.let { name -> enumValueOf<T>(name) }
            } catch (e: Exception) {
                null
            }
        }
    )

/**
 * check throws IllegalStateException when the class fails isJsonType.
 */
internal fun <T : Any> KClass<T>.requireJsonType() {
    check(isJsonType) { "Must be valid JSON type: String, Number, or Boolean" }
}

/**
 * Shared read path for lists; filter decides which elements survive.
 */
private fun <T> MutableMap<String, Any?>.getList(key: String, filter: List<*>.() -> List<T>): List<T> {
    // A missing entry, or an entry that is not a List, is replaced by an empty list stored under
    // the key, so later reads find a list.
    val list = (this[key] as? List<*>) ?: listOf<Any>().also {
        this[key] = it
    }
    val filtered = list.filter()
    // Only a shorter result is written back, for example ["a", 1, null] read as String becomes
    // ["a"] and replaces the stored list; when nothing is dropped the map keeps its original
    // instance.
    if (filtered.size < list.size) {
        this[key] = filtered
        return filtered
    }
    // The unfiltered list is returned as is, relying on the filter having accepted every element.
    return list as List<T>
}

/**
 * Drops nulls and any element that is not an instance of tClass.
 */
internal fun <T : Any> MutableMap<String, Any?>.getList(key: String, tClass: KClass<T>): List<T> =
    getList(key) { filter { it != null && tClass.isInstance(it) } as List<T> }

/**
 * Each map element is copied into a new mutable map, and the list of copies replaces the stored
 * entry on every call, so maps returned by an earlier call are no longer the ones held in the map.
 */
internal fun MutableMap<String, Any?>.getDocList(key: String): List<MutableMap<String, Any?>> =
    getList(key, Map::class).map { (it as Map<String, Any?>).toMutableMap() }.also {
        this[key] = it
    }

/**
 * Unlike getList with a class, null elements are kept here.
 */
internal fun <T : Any> MutableMap<String, Any?>.getNullableList(key: String, tClass: KClass<T>): List<T?> =
    getList(key) { filter { it == null || tClass.isInstance(it) } } as List<T?>

/**
 * The copy is stored under the key, so edits through the returned list reach the map; a later call
 * stores a new copy and detaches this one.
 */
internal fun <T : Any> MutableMap<String, Any?>.getMutableList(key: String, tClass: KClass<T>): MutableList<T> =
    getList(key, tClass).toMutableList().also {
        this[key] = it
    }

internal fun <T : Any> MutableMap<String, Any?>.getNullableMutableList(key: String, tClass: KClass<T>): MutableList<T?> =
    getNullableList(key, tClass).toMutableList().also {
        this[key] = it
    }

/**
 * Shared read path for sets, following the same rules as getList.
 */
private fun <T> MutableMap<String, Any?>.getSet(key: String, filter: (Set<*>.() -> Set<T>)): Set<T> {
    // A stored Set is used directly; a List is converted, collapsing duplicates so ["a", "a", "b"]
    // becomes {"a", "b"}, and stored; anything else becomes a stored empty set.
    val set = (this[key] as? Set<*>) ?: ((this[key] as? List<*>)?.toSet() ?: setOf<Any>()).also {
        this[key] = it
    }
    val filtered = set.filter()
    // The size check also catches elements dropped by the class filter, and then the filtered set
    // replaces the stored one.
    if (filtered.size < set.size) {
        this[key] = filtered
        return filtered
    }
    return set as Set<T>
}

/**
 * Set.filter returns a List, so toSet is needed to get a Set back.
 */
internal fun <T : Any> MutableMap<String, Any?>.getSet(key: String, tClass: KClass<T>): Set<T> =
    getSet(key) { filter { it != null && tClass.isInstance(it) }.toSet() as Set<T> }

internal fun <T : Any> MutableMap<String, Any?>.getNullableSet(key: String, tClass: KClass<T>): Set<T?> =
    getSet(key) { filter { it == null || tClass.isInstance(it) }.toSet() as Set<T?> }

/**
 * As with the mutable lists, the stored copy is what later edits change, and every call replaces
 * it.
 */
internal fun <T : Any> MutableMap<String, Any?>.getMutableSet(key: String, tClass: KClass<T>): MutableSet<T> =
    getSet(key, tClass).toMutableSet().also {
        this[key] = it
    }

internal fun <T : Any> MutableMap<String, Any?>.getNullableMutableSet(key: String, tClass: KClass<T>): MutableSet<T?> =
    getNullableSet(key, tClass).toMutableSet().also {
        this[key] = it
    }
