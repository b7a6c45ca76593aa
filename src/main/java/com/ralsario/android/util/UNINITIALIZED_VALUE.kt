package com.ralsario.android.util

/**
 *
 * UNINITIALIZED_VALUE - A marker Object designating an uninitialized value
 *
 */

internal object UNINITIALIZED_VALUE
