/*
 * Holds an error message together with its stack trace text.
 */
package com.ralsario.android.sales.universal.features.lumberjack

data class LumberjackError(val error: String, val stackTrace: String)
