/*
 * Maps a label string to its Tutorials constant by exact, case-sensitive match; any other string,
 * such as "lasso", yields MAP.
 */
@file:JvmName("TutorialsKt")

package com.ralsario.android.sales.universal.freemium.utils

fun String.toTutorial(): Tutorials {
    return when (this) {
        Tutorials.LEADS.tutorial -> Tutorials.LEADS
        Tutorials.ROUTING.tutorial -> Tutorials.ROUTING
        Tutorials.LASSO.tutorial -> Tutorials.LASSO
        Tutorials.MAP.tutorial -> Tutorials.MAP
        else -> Tutorials.MAP
    }
}
