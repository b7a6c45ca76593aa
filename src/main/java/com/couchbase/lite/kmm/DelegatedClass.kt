/*
 * Common base whose equality, hashing and text all defer to the wrapped platform object.
 */
package com.couchbase.lite.kmm

/**
 * Base of every wrapper: holds the platform object the wrapper forwards to. Two wrappers are equal
 * when they wrap equal platform objects.
 */
open class DelegatedClass<T>(open val actual: T) {

    /**
     * Ignores the wrapper type: any two wrappers over equal objects compare equal.
     */
    override fun equals(other: Any?): Boolean = other is DelegatedClass<*> && other.actual == actual

    override fun hashCode(): Int = actual.hashCode()

    override fun toString(): String = actual.toString()
}
