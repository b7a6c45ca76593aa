/*
 * Wraps common Android tasks as extensions on Context, Fragment and FragmentActivity: starting the
 * camera or a document picker for a result, building a content URI for a new photo file, popping
 * the top-level navigation fragment, showing a dialog, checking connectivity, reading theme colors
 * and opening links. The camera flow expects getFileProviderUri to run first, so launchCamera has
 * a URI for the picture. Results return to the calling fragment's onActivityResult under request
 * codes 150 and 132.
 */
package com.ralsario.android.util.extensions

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.TypedValue
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.util.Log
import com.ralsario.android.util.SpanFormatter
import com.ralsario.android.util.IntentUtils.checkIntent
import java.io.File

fun FragmentActivity.launchCamera(fileProviderUri: Uri, caller: Fragment) {

    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderUri)

    // The capture intent starts only when some activity can resolve it; otherwise nothing happens
    // and the caller never gets a result.
    takePictureIntent.resolveActivity(packageManager)
            ?.let {
                // Started from the caller fragment rather than the activity, so the result is
                // delivered to that fragment under request code 150.
                caller.startActivityForResult(takePictureIntent, 150)
            }
}

fun Fragment.openFileChooser() {
    val openFileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        type = "*/*"
    }

    startActivityForResult(openFileIntent, 132)
}

/**
 * Returns null instead of throwing when the file provider rejects the file, so callers must check
 * for a null URI before passing it to launchCamera.
 */
fun Context.getFileProviderUri(fileName: String) = try {
    val photoFile = getPhotoFile(fileName)
    FileProvider.getUriForFile(this, getString(R.string.provider_authority_fileprovider), photoFile)
} catch (e: IllegalArgumentException) {
    Log.exception(e)
    null
}

/**
 * createTempFile adds a generated suffix before ".jpg", so repeated calls with the same fileName
 * give distinct files in the app's external Pictures directory.
 */
private fun Context.getPhotoFile(fileName: String): File = File.createTempFile(fileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))

//Pops the top-level nav fragment and hands the main content coordinator view to 'action'
fun Fragment.popFragmentWithAction(action: (View) -> Unit) {
    val topLevelNav = TopLevelNavFragment.findTopLevelNavFragment(this)
    // The pop is posted to the main looper, so it runs after this method returns and action
    // receives the view before the fragment is removed.
    Handler(Looper.getMainLooper()).post {
        topLevelNav.popFragment()
    }

    this.lifecycleActivity?.findViewById<View>(R.id.main_content_coordinator)?.apply {
        action(this)
    }
}

inline fun Context.showDialog(@StringRes title: Int = -1, @StringRes message: Int, isAlert: Boolean = false, @StringRes positiveButtonTxt: Int = R.string.ok, @StringRes negativeButtonTxt: Int = R.string.cancel, crossinline positiveAction: () -> Unit = {}, crossinline negativeAction: () -> Unit = {}, isCancelable: Boolean = false) {
    android.app.AlertDialog.Builder(this)
            .apply {
                setMessage(message)
                setCancelable(isCancelable)
                // -1 stands for no title, since the default is not a valid string resource id.
                if (title != -1) {
                    setTitle(title)
                }
                // Alert mode shows only an OK button that dismisses, ignoring positiveAction,
                // negativeAction and both button texts.
                if (isAlert) {
                    setNeutralButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                } else {
                    setPositiveButton(positiveButtonTxt) { dialog, _ ->
                        positiveAction.invoke()
                        dialog.dismiss()
                    }
                            .setNegativeButton(negativeButtonTxt) { dialog, _ ->
                                negativeAction.invoke()
                                dialog.dismiss()
                            }
                }
            }
            .create()
            .show()
}

@Deprecated("Don't do this. Instead, access the convenient call to either ConnectionUtils::isConnected() or ConnectionUtilityWrapperImpl::isConnected(Context).")
fun Context.isConnected(): Boolean {
    val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        cm.activeNetwork?.let {
            val networkCapabilities: NetworkCapabilities? = cm.getNetworkCapabilities(it)
            // Null capabilities make let return null, which the elvis below turns into false, the
            // same as having no active network.
            if (networkCapabilities == null) {
                null
            } else {
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        } ?: false
    } else {
        cm.activeNetworkInfo?.isConnectedOrConnecting ?: false
    }
}

fun Context.getPrimaryColor(): Int {
    val typedValue = TypedValue()
    val theme = this.theme
    // With resolveRefs true, an attribute that points to a color resource resolves to its value;
    // if the theme lacks the attribute, the fixed red color is used, and the two functions below
    // follow the same pattern.
    if (theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
        return typedValue.data
    }
    return ContextCompat.getColor(this, R.color.redPrimaryColor)
}

fun Context.getPrimaryColorDark(): Int {
    val typedValue = TypedValue()
    val theme = this.theme
    if (theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)) {
        return typedValue.data
    }
    return ContextCompat.getColor(this, R.color.redPrimaryDarkColor)
}

fun Context.getAccentColor(): Int {
    val typedValue = TypedValue()
    val theme = this.theme
    if (theme.resolveAttribute(R.attr.colorAccent, typedValue, true)) {
        return typedValue.data
    }
    return ContextCompat.getColor(this, R.color.redAccentColor)
}

fun Context.openWebLink(url: String, view: View) {
    Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .takeIf {
                checkIntent(it, view, R.string.error_browser)
            }
            ?.let {
                startActivity(it)
            }
}


/* SpanFormatter-equivalent extension of Context.getText */

fun Context.getText(@StringRes resId: Int, vararg args: Any?): CharSequence = SpanFormatter.format(getText(resId), *args)
