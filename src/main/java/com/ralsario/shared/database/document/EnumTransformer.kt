/*
 * Stores an enum as its name and reads it back through the supplied reverse function; a null enum
 * is stored as null.
 */
package com.ralsario.shared.database.document

@PublishedApi
internal class EnumTransformer<T : Enum<T>>(override val reverseTransformer: (Any?) -> T?) : Transformer<T> {
    override val transformer: (T?) -> String? = { it?.name }
}
