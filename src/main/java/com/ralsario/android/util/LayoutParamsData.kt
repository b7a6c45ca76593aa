/*
 * Bundles a layout weight, width, height and text; weight defaults to 0.
 */
package com.ralsario.android.util

class LayoutParamsData(val weight: Float = 0f, val width: Int, val height: Int, val text: String){
}
