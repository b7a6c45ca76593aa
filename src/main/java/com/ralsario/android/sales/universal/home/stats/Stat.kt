/*
 * Immutable holder for one displayed statistic with its period, difference text and icon.
 */
package com.ralsario.android.sales.universal.home.stats

import android.graphics.drawable.Drawable

class Stat(
    val name: String,
    val period: String,
    val number: String,
    val difference: CharSequence,
    val icon: Drawable
)
