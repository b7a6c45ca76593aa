package com.ralsario.shared.database.document

import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlinx.datetime.Instant

/**
 * Subclasses declare properties by delegating to the factory methods below, all of which work on
 * `map`.
 */
abstract class MapObject(val map: MutableMap<String, Any?>) {

    /**
     * A transformer passed by the caller always wins. Otherwise the class-based default applies,
     * which is null for any type except Instant.
     */
    fun <T : Any> nullableValue(tClass: KClass<T>, onSet: ((T) -> Unit)?, transformer: Transformer<T>? = null): ReadWriteProperty<MapObject, T?> = MapObjectProperty(tClass, onSet, transformer ?: transformer(tClass))

    // The unused dummy parameter keeps this overload apart from the enum one on the JVM
    inline fun <reified T : Any> value(dummy: Nothing? = null, noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T?> = nullableValue(T::class, onSet)

    /**
     * Stored values that are not Strings, or that name no constant, read as null instead of
     * throwing. Lookup is by exact, case-sensitive constant name, so "ACTIVE" maps to ACTIVE but
     * "active" gives null.
     */
    inline fun <reified T : Enum<T>> value(noinline onSet: ((T) -> Unit)? = null): ReadWriteProperty<MapObject, T?> = nullableValue(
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

    fun <T : Any> nonNullValue(tClass: KClass<T>, default: T, onSet: ((T) -> Unit)?, transformer: Transformer<T>? = null): ReadWriteProperty<MapObject, T> = MapObjectRequiredProperty(tClass, default, onSet, transformer ?: transformer(tClass))

    /**
     * The same dummy trick separates this defaulted overload from the defaulted enum overload
     * below.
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

    fun <T : Any> nonNullNotifyValue(tClass: KClass<T>, default: T, onSet: ((T) -> Unit)?, transformer: Transformer<T>? = null): ReadWriteProperty<MapObject, T> = MapObjectRequiredNotifyProperty(tClass, default, onSet, transformer ?: transformer(tClass))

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

    fun <T : MapSubObject> doc(factory: MapSubObjectFactory<T>): ReadOnlyProperty<MapObject, T> = MapObjectDocProperty(factory)

    /**
     * `null is T` holds only for a nullable type argument: list<String?>() passes nullable = true,
     * list<String>() passes false.
     */
    inline fun <reified T : Any> list() = list(T::class, null is T)

    /**
     * The type check runs when the delegate is created, so an unsupported element type fails as
     * soon as the owning property is initialised, not on first read.
     */
    fun <T : Any> list(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, List<T?>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableListProperty(tClass)
            } else {
                MapObjectListProperty(tClass)
            }
        } else {
            // The set and notify variants throw RuntimeException instead. IllegalStateException is
            // a subclass, so catching RuntimeException covers every factory here.
            throw IllegalStateException("List must contain JSON value type")
        }
    }

    /**
     * Sub-object lists skip the JSON type check because the factory builds each element.
     */
    fun <T : MapSubObject> list(factory: MapSubObjectFactory<T>): ReadOnlyProperty<MapObject, List<T>> = MapObjectDocListProperty(factory)

    inline fun <reified T : Any> mutableList() = mutableList(T::class, null is T)

    fun <T : Any> mutableList(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, MutableList<T?>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableMutableListProperty(tClass)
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

    fun <T : MapSubObject> notifyList(factory: MapSubObjectFactory<T>): ReadOnlyProperty<MapObject, List<T>> = MapObjectDocListNotifyProperty(factory)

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

    fun <T : Any> mutableSet(tClass: KClass<T>, nullable: Boolean): ReadOnlyProperty<MapObject, MutableSet<T?>> {
        if (isJsonType(tClass)) {
            return if (nullable) {
                MapObjectNullableMutableSetProperty(
                    tClass
                )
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

    abstract val notify: (() -> Unit)?

    companion object {
        // A single InstantTransformer is shared by every MapObject and is only built when the
        // first Instant property is declared.
        private val instantTransformer: InstantTransformer by lazy { InstantTransformer() }
    }

    /**
     * The cast is sound because this branch is only reached when tClass is Instant::class, which
     * makes T equal to Instant.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> transformer(tClass: KClass<T>): Transformer<T>? {
        return when (tClass) {
            Instant::class -> instantTransformer as Transformer<T>
            else -> null
        }
    }
}
