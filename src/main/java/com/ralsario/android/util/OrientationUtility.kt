/*
 * Contract for reading the current screen orientation from a Context's configuration.
 */
package com.ralsario.android.util

import android.content.Context

interface OrientationUtility {
    fun getOrientation(context: Context): Int
    fun isLandscapeMode(context: Context): Boolean
}
