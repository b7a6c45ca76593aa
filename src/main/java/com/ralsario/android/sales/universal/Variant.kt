/*
 * Exposes the shared module's dev-debug check to Java callers as a static method.
 */
package com.ralsario.android.sales.universal

/** Build-variant switches. */
object Variant {
    @JvmStatic
    fun isDevDebug(): Boolean = com.ralsario.shared.isDevDebug()
}
