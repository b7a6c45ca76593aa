/*
 * Checks and requests Android runtime permissions for an Activity or a Fragment, with request
 * codes restricted by the Request annotation. Both request overloads go through
 * checkPermissionAndPerformIfNotGranted. It returns true at once when the permission is held or
 * the OS predates runtime permissions; otherwise it runs a callback that either shows a rationale
 * dialog through showDialog before requesting, or requests directly. On devices without the
 * location feature, location permissions report false and nothing is requested. Request outcomes
 * arrive later in the caller's permission-result callback, keyed by the request code.
 */
package com.ralsario.android.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ralsario.android.sales.universal.R

object PermissionsUtils {

    /**
     * Request codes for permissions
     */

    const val CALENDAR_REQUEST_SETTINGS_EVENT_SYNC = 201

    const val STORAGE_REQUEST_FOR_SALES_TOOLS = 210
    const val STORAGE_REQUEST_FOR_SALES_TOOLS_SALES_MATERIALS = 211
    const val STORAGE_REQUEST_FOR_SALES_TOOLS_SKETCH_BOARD = 212
    const val STORAGE_REQUEST_FOR_SALES_TOOLS_LEAD_CONNECT = 213
    const val STORAGE_REQUEST_FOR_LEAD_FILES_GALLERY = 214

    const val CAMERA_REQUEST_FOR_LEAD_FILES = 220

    const val LOCATION_REQUEST_FOR_STARTUP_ZOOM_TO_LOCATION_FINE = 230
    const val LOCATION_REQUEST_FOR_STARTUP_ZOOM_TO_LOCATION_COARSE = 231
    const val LOCATION_REQUEST_FOR_STARTUP_ZOOM_TO_LOCATION = 232
    const val LOCATION_REQUEST_FOR_STREET_VIEW = 233

    /**
     * Lint checks that any parameter annotated with Request is one of the codes listed here.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(
        value = [
            CALENDAR_REQUEST_SETTINGS_EVENT_SYNC,
            STORAGE_REQUEST_FOR_SALES_TOOLS,
            STORAGE_REQUEST_FOR_SALES_TOOLS_SALES_MATERIALS,
            STORAGE_REQUEST_FOR_SALES_TOOLS_SKETCH_BOARD,
            STORAGE_REQUEST_FOR_SALES_TOOLS_LEAD_CONNECT,
            STORAGE_REQUEST_FOR_LEAD_FILES_GALLERY,
            CAMERA_REQUEST_FOR_LEAD_FILES,
            LOCATION_REQUEST_FOR_STARTUP_ZOOM_TO_LOCATION_FINE,
            LOCATION_REQUEST_FOR_STARTUP_ZOOM_TO_LOCATION_COARSE,
            LOCATION_REQUEST_FOR_STARTUP_ZOOM_TO_LOCATION,
            LOCATION_REQUEST_FOR_STREET_VIEW
        ]
    )
    annotation class Request

    @JvmStatic
    fun checkPermission(context: Context, permission: String): Boolean {
        // Checks a single permission and never prompts. Below API 23 permissions are granted at
        // install, so only the feature check applies there.
        return isFeatureAvailable(context, permission) && (SDK_INT < M || ContextCompat.checkSelfPermission(context, permission) == PERMISSION_GRANTED)
    }

    @JvmStatic
    fun checkAndRequestPermissionsIfNeeded(
        activity: Activity,
        permissionsRequested: Array<String>,
        @Request requestCode: Int,
        messageId: Int
    ): Boolean {
        // Returns true only when the permission is already usable; false means either a request
        // was started or the feature is missing.
        return PermissionsUtils.checkPermissionAndPerformIfNotGranted(activity, permissionsRequested) {
            // Only the first permission in the array decides the rationale and the granted check;
            // the others are requested with it but never inspected. A messageId of 0 skips the
            // dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsRequested[0]) && messageId != 0) {
                // The request is made only when OK is tapped; if the dialog is dismissed another
                // way, nothing is requested.
                showDialog(activity, messageId, R.string.ok) { ActivityCompat.requestPermissions(activity, permissionsRequested, requestCode) }
            } else {
                ActivityCompat.requestPermissions(activity, permissionsRequested, requestCode)
            }
        }
    }

    @JvmStatic
    fun checkAndRequestPermissionsIfNeeded(
        fragment: Fragment,
        permissionsRequested: Array<String>,
        @Request requestCode: Int,
        messageId: Int
    ): Boolean {
        // requireContext throws if the fragment is not attached, so this overload must only be
        // called while the fragment is attached.
        val context = fragment.requireContext()
        return PermissionsUtils.checkPermissionAndPerformIfNotGranted(context, permissionsRequested) {
            if (fragment.shouldShowRequestPermissionRationale(permissionsRequested[0]) && messageId != 0) {
                // Uses the fragment's own requestPermissions, so the result is delivered to the
                // fragment rather than to its activity.
                showDialog(context, messageId, R.string.ok) { fragment.requestPermissions(permissionsRequested, requestCode) }
            } else {
                fragment.requestPermissions(permissionsRequested, requestCode)
            }
        }
    }

    private fun isFeatureAvailable(context: Context, permission: String): Boolean {
        // Non-location permissions always pass; location permissions pass only when the device
        // reports FEATURE_LOCATION.
        return (
            permission != Manifest.permission.ACCESS_COARSE_LOCATION &&
                permission != Manifest.permission.ACCESS_FINE_LOCATION
            ) ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)
    }

    /**
     * An empty array throws, because index 0 is read without a check.
     */
    private fun checkPermissionAndPerformIfNotGranted(context: Context, permissionsRequested: Array<String>, action: () -> Unit): Boolean {
        if (isFeatureAvailable(context, permissionsRequested[0])) {
            if (SDK_INT < M) {
                return true
            } else if (ContextCompat.checkSelfPermission(context, permissionsRequested[0]) == PERMISSION_GRANTED) {
                return true
            } else {
                // Runs only on API 23 and above, when the feature exists and the first permission
                // is denied; the method still returns false afterwards.
                action()
            }
        }

        return false
    }

    /**
     * Shows a one-button dialog; the optional callback runs when that button is tapped, which also
     * closes the dialog.
     */
    fun showDialog(context: Context, @StringRes messageId: Int, @StringRes btnTextId: Int, furtherAction: (() -> Unit)? = null) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(messageId)
        builder.setPositiveButton(btnTextId) { _, _ ->
            furtherAction?.invoke()
        }
        builder.show()
    }
}
