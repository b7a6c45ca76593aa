package com.ralsario.shared.typealiases

import android.content.Context

/**
 * The app's cache folder, where the database log files go.
 */
fun getCacheDirString(context: Context): String = context.cacheDir.absolutePath
