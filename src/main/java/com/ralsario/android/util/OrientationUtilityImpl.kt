/*
 * Reads the orientation from the Context's current resource configuration.
 */
package com.ralsario.android.util

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration

class OrientationUtilityImpl : OrientationUtility {

    override fun getOrientation(context: Context): Int {
        // Any orientation other than landscape, including undefined, maps to sensor portrait; both
        // results let the sensor flip the screen within the current axis.
        return if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun isLandscapeMode(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
