/*
 * Pairs a conversion from T to a stored value with its reverse.
 */
package com.ralsario.shared.database.document

interface Transformer<T : Any> {
    val transformer: (T?) -> Any?
    val reverseTransformer: (Any?) -> T?
}
