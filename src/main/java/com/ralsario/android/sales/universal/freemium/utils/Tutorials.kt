/*
 * Four tutorial kinds, each tied to a label string that toTutorial matches.
 */
package com.ralsario.android.sales.universal.freemium.utils

enum class Tutorials(val tutorial: String) {

    MAP("Map Settings"),
    LEADS("Leads"),
    ROUTING("Route Planning"),
    LASSO("Lasso")
}
