/*
 * Read-only extension properties over the theme colour getters; every read calls the getter again
 * instead of caching.
 */
package com.ralsario.android.util.extensions

import android.content.Context

/** The theme's colours as properties; see [getPrimaryColor] and its siblings. */
val Context.primaryColor: Int
    get() = getPrimaryColor()

val Context.primaryColorDark: Int
    get() = getPrimaryColorDark()

val Context.accentColor: Int
    get() = getAccentColor()
