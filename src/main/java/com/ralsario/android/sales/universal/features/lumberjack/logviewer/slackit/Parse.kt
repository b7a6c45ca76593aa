/*
 * Declares two parse modes, FULL and NONE, as a plain enum.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit

enum class Parse {
    FULL,
    NONE,
}
